/* Stand-in for Minecraft 1.20.1's MinecraftServer (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/** The server: its registries, its levels and its tick counter. */
public class MinecraftServer {
    private final RegistryAccess registries;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private int tickCount;

    public MinecraftServer(RegistryAccess registries) { this.registries = registries; }
    /** With the damage types of the classpath's data packs. */
    public MinecraftServer() { this(new RegistryAccess.Simple().add(DamageTypes.registry())); }

    public RegistryAccess registryAccess() { return registries; }
    public void addLevel(ServerLevel level) { levels.put(level.m_46472_(), level); }
    public int m_129921_() { return tickCount; }
    /** One server tick: the counter advances and every level ticks, inside Forge's START and END tick events. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (ServerLevel level : List.copyOf(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
