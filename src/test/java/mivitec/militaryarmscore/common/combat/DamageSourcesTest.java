/*
 * Checks that DamageSources.kinetic, flame and laser each build a DamageSource whose damage type
 * has the matching path under MilitaryArmsCore.ID. Each keeps the given direct entity and gives
 * back, through m_7639_, the player found in the level by the passed UUID. A UUID that matches no
 * entity in the level gives null there instead of an error.
 */
package mivitec.militaryarmscore.common.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.UUID;

import mivitec.militaryarmscore.MilitaryArmsCore;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;

class DamageSourcesTest {
    @Test
    void sourcesHaveTheModsTypesAndTheOwnerWhenItIsInTheLevel() {
        Host host = Host.start();
        try {
            ServerLevel level = host.level();
            ServerPlayer owner = host.player();
            Mob direct = host.mob(new Vec3(3.5, 0, 0.5));
            // The map keys double as the damage type paths that each source must carry.
            Map<String, DamageSource> sources = Map.of("kinetic", DamageSources.kinetic(level, direct, owner.m_20148_()),
                    "flame", DamageSources.flame(level, direct, owner.m_20148_()), "laser", DamageSources.laser(level, direct, owner.m_20148_()));
            sources.forEach((path, source) -> {
                assertTrue(source.is(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(MilitaryArmsCore.ID, path))), path);
                assertSame(direct, source.directEntity());
                // The player is found from its UUID alone, since only owner.m_20148_() was passed.
                assertSame(owner, source.m_7639_());
            });
            // A random UUID matches nothing in the level, so m_7639_ returns null.
            assertNull(DamageSources.flame(level, direct, UUID.randomUUID()).m_7639_());
        } finally {
            host.stop();
        }
    }
}
