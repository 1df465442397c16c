/*
 * Emits up to 16 signal particles per call on a horizontal ring that shrinks from the outer to the
 * inner radius over the duration, or grows from inner to outer when ending; each particle takes
 * one field budget unit and raises the emitted counter, which is never reset.
 */
package mivitec.militaryarmscore.client.effect;

import mivitec.militaryarmscore.api.effect.DeploymentStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/** continuous ability telegraph/expansion ring. */
public final class ClientDeploymentEffects {
	private static long emitted;

	public static long emitted() {
		return emitted;
	}

	public static void signal(Vec3 center, double age, double duration, boolean ending, int quality,
			DeploymentStyle style) {
		Minecraft mc = Minecraft.m_91087_();
		// Summing age, duration and the coordinates lets one finiteness test reject any NaN or
		// infinite input.
		if (mc.f_91073_ == null || !PlumeParticle.ready() || duration <= 0
				|| !Double.isFinite(age + duration + center.f_82479_ + center.f_82480_ + center.f_82481_) || age < 0
				|| age >= duration)
			return;
		double t = age / duration;
		// With inner 1, outer 5 and t 0.25, the radius is 2 when ending and 4 otherwise.
		double radius = ending ? style.innerRadius() + (style.outerRadius() - style.innerRadius()) * t
				: style.outerRadius() - (style.outerRadius() - style.innerRadius()) * t;
		int count = Math.max(0, Math.min(16, quality));
		for (int i = 0; i < count; i++) {
			// The loop stops at the first refused budget unit, leaving the remaining ring
			// positions empty.
			if (!ClientEffects.fieldBudget(false))
				break;
			double angle = age * 1.7 + i * Math.PI * 2 / count;
			Vec3 at = center.m_82520_(Math.cos(angle) * radius, .10 + Math.sin(angle * 2) * .08, Math.sin(angle) * radius);
			// Drift is horizontal, outward when ending and inward otherwise, with a small upward
			// push added.
			Vec3 radial = at.m_82546_(center).m_82542_(1, 0, 1).m_82541_().m_82490_(ending ? .025 : -.025);
			mc.f_91061_.m_107344_(new SignalParticle(mc.f_91073_, at, radial.m_82520_(0, .015, 0), style));
			emitted++;
		}
	}

	private ClientDeploymentEffects() {
	}
}
