/*
 * Mod entry point: the constructor registers particles, sounds and entities on the mod event bus,
 * sets up the effect network, queues the chunk ticket callback for common setup, and initializes
 * GeckoLib.
 */
package mivitec.militaryarmscore;

import mivitec.militaryarmscore.api.chunk.ChunkLeases;
import mivitec.militaryarmscore.common.CoreEntities;
import mivitec.militaryarmscore.common.audio.CombatSounds;
import mivitec.militaryarmscore.common.effect.CoreParticles;
import mivitec.militaryarmscore.common.network.EffectNetwork;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import software.bernie.geckolib.GeckoLib;

@Mod(MilitaryArmsCore.ID)
public final class MilitaryArmsCore {

    public static final String ID = "military_arms_core";

    public MilitaryArmsCore()
    {
        var bus = FMLJavaModLoadingContext.get().getModEventBus();

        CoreParticles.register(bus);
        CombatSounds.register(bus);
        CoreEntities.register(bus);
        EffectNetwork.register();
        // enqueueWork moves the ticket callback registration out of the parallel setup event and
        // onto the main thread, where it runs after construction has finished.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> ChunkLeases.forMod(ID)
                .registerTransientTickets()));

        GeckoLib.initialize();

    }

}
