/* Stand-in for Forge 47's IEntityAdditionalSpawnData (stubs/): extra data in an entity's spawn packet; not Forge's code. */
package net.minecraftforge.entity;

import net.minecraft.network.FriendlyByteBuf;

public interface IEntityAdditionalSpawnData {
    void writeSpawnData(FriendlyByteBuf buffer);
    void readSpawnData(FriendlyByteBuf additionalData);
}
