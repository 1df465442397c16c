/* Stand-in for Minecraft 1.20.1's Block (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * A block kind: solid (a full-cube collider), flammable, light it gives, and the fluid it holds.
 * A fluid block has a state per fluid level: 0 is the source, 1..7 flow with less fluid.
 */
public class Block {
    private static final List<BlockState> BY_ID = new ArrayList<>();
    private final String name;
    private final boolean solid, flammable;
    private final int light;
    private final List<BlockState> states = new ArrayList<>();

    public Block(String name, boolean solid, boolean flammable, int light, Fluid fluid) {
        this.name = name; this.solid = solid; this.flammable = flammable; this.light = light;
        if (fluid == Fluids.EMPTY) states.add(register(new BlockState(this, fluid.empty())));
        else for (int level = 0; level < 8; level++)
            states.add(register(new BlockState(this, level == 0 ? fluid.source() : fluid.flowing(8 - level))));
    }
    public Block(String name, boolean solid, boolean flammable, int light) { this(name, solid, flammable, light, Fluids.EMPTY); }

    private static BlockState register(BlockState state) {
        synchronized (BY_ID) { state.id = BY_ID.size(); BY_ID.add(state); }
        return state;
    }
    public BlockState defaultState() { return states.get(0); }
    /** The state at a fluid level (0 = source); the default state for a block without fluid. */
    public BlockState state(int level) { return states.get(Math.max(0, Math.min(states.size() - 1, level))); }
    public boolean solid() { return solid; }
    public boolean flammable() { return flammable; }
    public int light() { return light; }
    public boolean canSurvive(BlockState state, BlockGetter level, BlockPos pos) { return true; }
    @Override public String toString() { return name; }

    public static int m_49956_(BlockState state) { return state == null ? 0 : state.id; }
    public static BlockState m_49803_(int id) {
        synchronized (BY_ID) { return id >= 0 && id < BY_ID.size() ? BY_ID.get(id) : Blocks.AIR.defaultState(); }
    }
}
