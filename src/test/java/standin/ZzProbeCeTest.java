package standin;

import mivitec.militaryarmscore.api.projectile.*;
import mivitec.militaryarmscore.api.combat.*;
import mivitec.militaryarmscore.api.effect.*;
import mivitec.militaryarmscore.client.effect.*;
import mivitec.militaryarmscore.common.CoreEntities;
import mivitec.militaryarmscore.common.network.EffectNetwork;
import mivitec.militaryarmscore.common.projectile.CoreProjectile;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.LightLayer;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import java.util.UUID;

class ZzProbeCeTest {
    @Test void shell() {
        Host host = Host.start();
        try {
            var p = Projectiles.spawn(host.level(), new Vec3(5, 3, 5), new Vec3(1.5, 0.2, 0), null, ProjectileParameters.explosive(ProjectileParameters.Style.SHELL, 4, 3, 0.02));
            for (int i = 0; i < 6; i++) {
                host.tick(1);
                host.render(0.5f);
                var c = (CoreProjectile) host.clientCopy(p);
                var r = (mivitec.militaryarmscore.client.projectile.ProjectileRenderer) Host.renderers().get(CoreEntities.PROJECTILE.get());
                System.out.println(i + " srv=" + p.m_20182_() + " copy=" + (c == null ? null : c.m_20182_()) + " anim=" + (c == null ? null : c.getAnimatableInstanceCache().getManagerForId(c.m_19879_()).getAnimationControllers().get("flight").getCurrentAnimationName()) + " ra=" + (r.getAnimatable() == c) + " " + ClientEffects.diagnostics());
            }
        } finally { host.stop(); }
    }
    @Test void flame() {
        Host host = Host.start();
        try {
            UUID id = UUID.randomUUID();
            var player = host.player();
            var vol = FlameVolume.trace(host.level(), player, new Vec3(2, 1, 0.5), new Vec3(12, 1, 0.5), 10, 0.2, 2);
            Flames.pulse(host.level(), player, player.m_20148_(), id, vol, 2, 30, 6, false, false);
            for (int i = 0; i < 14; i++) {
                host.tick(1);
                var eng = host.clientLevel().m_5518_().m_75814_(LightLayer.BLOCK);
                System.out.println(i + " " + ClientFlames.diagnostics() + " " + ClientEffects.diagnostics() + " light=" + FieldLighting.sourceCount() + " e=" + FieldLighting.emission(eng, new BlockPos(4, 1, 0).m_121878_()) + " vol=" + Minecraft.m_91087_().m_91106_().playing());
                if (i == 3) Flames.pulse(host.level(), player, player.m_20148_(), id, vol, 2, 30, 6, false, false);
            }
        } finally { host.stop(); }
    }
    @Test void fields() {
        Host host = Host.start();
        try {
            var smoke = AreaEffects.spawn(host.level(), new Vec3(0.5, 0, 0.5), null, new AreaParameters(FieldPayload.Type.SMOKE, 6, 60, 0, 20, false, false, false, 0));
            var napalm = AreaEffects.spawn(host.level(), new Vec3(12.5, 0, 0.5), null, new AreaParameters(FieldPayload.Type.NAPALM, 4, 40, 1, 20, false, false, false, 2));
            for (int i = 0; i < 70; i += 1) {
                host.tick(1);
                host.render(0);
                if (i % 5 == 0) System.out.println(i + " " + FieldEffects.diagnostics() + " light=" + FieldLighting.sourceCount() + " fog=" + com.mojang.blaze3d.systems.RenderSystem.getShaderFogEnd() + " " + java.util.Arrays.toString(com.mojang.blaze3d.systems.RenderSystem.getShaderFogColor()) + " " + Minecraft.m_91087_().f_91061_.particles().size());
            }
        } finally { host.stop(); }
    }
}
