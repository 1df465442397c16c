/*
 * Keeps a single decaying camera wobble per client level: add restarts it at the current tick with
 * the larger of the old and new strength, and angles offsets pitch and yaw on each camera-angle
 * event by sine waves that fade linearly to nothing over 12 ticks.
 */
package mivitec.militaryarmscore.client.effect;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** client view feedback for nearby heavy weapons; pitch and yaw use independent deterministic waves. */
@Mod.EventBusSubscriber(modid = "military_arms_core", value = Dist.CLIENT)
public final class CameraShake {
	private static double start = -1000, strength;
	private static Object world;

	public static void add(Vec3 at, float gain) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null)
			return;
		if (world != mc.f_91073_) {
			world = mc.f_91073_;
			strength = 0;
		}
		start = mc.f_91073_.m_46467_();
		// Strength never drops on a new hit and is capped at 2, so 0.5 followed by 3 gives 2.
		strength = Math.min(2, Math.max(strength, gain));
	}

	@SubscribeEvent
	public static void angles(ViewportEvent.ComputeCameraAngles e) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || world != mc.f_91073_)
			return;
		double age = mc.f_91073_.m_46467_() + e.getPartialTick() - start;
		// Zeroing here lets the next add start from its own gain instead of an old maximum.
		if (age > 12) {
			strength = 0;
			return;
		}
		// With strength 2 at age 3, gain is 1.5, so pitch shifts by about 0.025 and yaw by about
		// -0.97.
		double gain = strength * Math.max(0, 1 - age / 12);
		e.setPitch(e.getPitch() + (float) (Math.sin(age * 2.1) * gain));
		e.setYaw(e.getYaw() + (float) (Math.sin(age * 1.7) * gain * 0.7));
	}

	private CameraShake() {
	}
}
