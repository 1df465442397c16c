/* Stand-in for Minecraft 1.20.1's ServerPlayer (stubs/): only the members this mod and the host call; not the game's code. */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/** A player as the server sees it, standing in a server level. */
public class ServerPlayer extends Player {

    public ServerPlayer(MinecraftServer server, ServerLevel level, BlockPos pos, float yRot) {
        super(level, pos, yRot);
    }
}
