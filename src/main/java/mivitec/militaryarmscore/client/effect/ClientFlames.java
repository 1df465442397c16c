/*
 * Keeps one flame stream per mission from FlameData packets, each with its own loop sound. prepare
 * runs first at the end of each client tick and reserves a flame budget sized by the visible live
 * streams; tick then ages streams, drops expired ones while releasing their sound, eases
 * endpoints, collects lights and particle emissions, spends the budget and releases it. An
 * inactive packet removes its stream at once, and all state is cleared when the client level
 * changes or goes away.
 */
package mivitec.militaryarmscore.client.effect;

import mivitec.militaryarmscore.api.effect.FlameData;
import mivitec.militaryarmscore.client.audio.AttackLoopSound;
import mivitec.militaryarmscore.common.audio.CombatSounds;
import mivitec.militaryarmscore.common.math.Numbers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * client continuous flame streams and their loop audio, one per mission; a stream expires when its updates stop and its loop audio fades out. */
@Mod.EventBusSubscriber(modid = "military_arms_core", value = Dist.CLIENT)
public class ClientFlames {
	private static final Minecraft MC = Minecraft.m_91087_();
	private static final Map<UUID, Stream> STREAMS = new LinkedHashMap<>();
	private static final Set<AttackLoopSound> SOUNDS = new HashSet<>();
	private static ClientLevel world;
	private static long emitted, updates;
	/**
	 * cursor rotates which stream is served first each tick; peak is the largest stream count seen
	 * since the last reset.
	 */
	private static int peak, cursor;

	private static class Stream {
		FlameData packet;
		Vec3 from, end;
		int age, remaining; // ticks since creation; ticks left before the stream expires without an update
		long emitted;
		final AttackLoopSound sound;

		Stream(FlameData p) {
			packet = p;
			from = p.from();
			end = p.end();
			remaining = p.ttl();
			// The sound is tracked in SOUNDS so reset can dispose it even after its stream is
			// gone.
			sound = new AttackLoopSound(MC.f_91073_, CombatSounds.FLAMETHROWER.get(), from, 0.8f);
			SOUNDS.add(sound);
			MC.m_91106_().m_120367_(sound);
		}
	}

	public static void receive(FlameData p) {
		if (MC.f_91073_ == null)
			return;
		// A packet from a different level clears every stream and sound before it is applied.
		if (world != MC.f_91073_) {
			reset();
			world = MC.f_91073_;
		}
		// The released sound stays in SOUNDS and fades out until tick finds m_7801_ true.
		if (!p.active()) {
			Stream s = STREAMS.remove(p.mission());
			if (s != null)
				s.sound.release();
			return;
		}
		// Out-of-range packets are dropped without refreshing remaining, so an existing stream can
		// still expire.
		if (!Numbers.finite(p.from().f_82479_, p.from().f_82480_, p.from().f_82481_, p.near())
				|| !Numbers.finite(p.end().f_82479_, p.end().f_82480_, p.end().f_82481_, p.width())
				|| !Double.isFinite(p.speed()) || p.from().m_82554_(p.end()) > 25 || p.width() <= 0 || p.width() > 4
				|| p.near() < .01 || p.near() > .75 || p.speed() < 10 || p.speed() > 60 || p.ttl() < 1
				|| p.ttl() > 23)
			return;
		Stream s = STREAMS.get(p.mission());
		if (s == null) {
			// At 64 streams new missions are ignored, but existing ones keep updating.
			if (STREAMS.size() >= 64)
				return;
			s = new Stream(p);
			STREAMS.put(p.mission(), s);
		}
		// Only the packet is replaced; tick eases the drawn endpoints toward it rather than
		// jumping.
		s.packet = p;
		s.remaining = p.ttl();
		updates++;
		peak = Math.max(peak, STREAMS.size());
	}

	public static void reset() {
		for (AttackLoopSound s : SOUNDS)
			s.dispose();
		SOUNDS.clear();
		STREAMS.clear();
		FieldLighting.clearFlames();
		world = null;
		updates = emitted = 0;
		cursor = peak = 0;
	}

	public static long emitted(UUID mission) {
		Stream s = STREAMS.get(mission);
		return s == null ? 0 : s.emitted;
	}

	public static Vec3 soundPosition(UUID id) {
		Stream s = STREAMS.get(id);
		return s == null ? Vec3.f_82478_ : new Vec3(s.sound.m_7772_(), s.sound.m_7780_(), s.sound.m_7778_());
	}

	public static long playingSounds() {
		return SOUNDS.stream().filter(s -> !s.m_7801_() && MC.m_91106_().m_120403_(s)).count();
	}

	public static int active() {
		return STREAMS.size();
	}

	public static long emitted() {
		return emitted;
	}

	public static String diagnostics() {
		return "streams=" + active() + " emitted=" + emitted + " updates=" + updates + " peak=" + peak + " sounds="
				+ playingSounds();
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void prepare(TickEvent.ClientTickEvent e) {
		if (e.phase != TickEvent.Phase.END || MC.f_91074_ == null || MC.f_91073_ == null)
			return;
		int visible = 0;
		// Budget is reserved only for live streams within the effect distance plus 25; when
		// particles cannot be drawn, zero is reserved.
		if (!MC.m_91104_() && world == MC.f_91073_ && FlameJetParticle.ready()
				&& EffectPreferences.EFFECT_DENSITY.get() > 0)
			for (Stream s : STREAMS.values())
				if (s.remaining > 0 && MC.f_91074_.m_20182_().m_82554_(s.from) <= EffectPreferences.EFFECT_DISTANCE
						.get() + 25)
					visible++;
		ClientEffects.reserveFlames(visible);
	}

	private record Emission(Stream stream, int count, double speed, double front) {
	}

	/**
	 * Runs at LOW priority so the budget reserved by prepare in the same tick end is available.
	 */
	@SubscribeEvent(priority = EventPriority.LOW)
	public static void tick(TickEvent.ClientTickEvent e) {
		if (e.phase != TickEvent.Phase.END)
			return;
		// A null world means no packet has arrived yet, so it alone does not trigger a reset.
		if (MC.f_91073_ == null || world != null && world != MC.f_91073_) {
			reset();
			return;
		}
		if (MC.f_91074_ == null || MC.m_91104_())
			return;
		SOUNDS.removeIf(AbstractTickableSoundInstance::m_7801_);
		STREAMS.values().removeIf(s -> {
			// Decrementing before the test keeps a stream with ttl 1 for one more tick (remaining
			// 0) and drops it on the next (-1).
			if (--s.remaining >= 0)
				return false;
			s.sound.release();
			return true;
		});
		List<Stream> streams = List.copyOf(STREAMS.values());
		ArrayList<FieldLighting.FlameLight> lights = new ArrayList<>();
		ArrayList<Emission> emissions = new ArrayList<>();
		// With 3 streams and cursor 4, first is 1 and the order is 1, 2, 0, so the same streams
		// don't always lose particles when the budget runs out.
		int first = Math.floorMod(cursor++, Math.max(1, streams.size()));
		for (int n = 0; n < streams.size(); n++) {
			Stream s = streams.get((first + n) % streams.size());
			FlameData p = s.packet;
			// Endpoints move halfway each tick, so 0 toward 10 goes 5, 7.5, 8.75.
			s.from = s.from.m_165921_(p.from(), 0.5);
			s.end = s.end.m_165921_(p.end(), 0.5);
			s.age++;
			s.sound.follow(s.from);
			double length = s.from.m_82554_(s.end);
			double speed = p.speed() / 20;
			// The front advances one per-tick step until it reaches the length: speed 40 gives 2
			// per tick, so a length of 10 is covered at age 5.
			double front = Math.min(length, s.age * speed);
			// Lights are collected before the particle checks, so streams without particles are
			// still lit.
			if (MC.f_91074_.m_20182_().m_82554_(s.from) <= EffectPreferences.EFFECT_DISTANCE.get() + 25)
				lights.add(new FieldLighting.FlameLight(s.from, s.end, front,
						(int) Math.ceil(length / speed)));
			if (!FlameJetParticle.ready()
					|| MC.f_91074_.m_20182_().m_82554_(s.from) > EffectPreferences.EFFECT_DISTANCE.get() + 25)
				continue;
			double density = EffectPreferences.EFFECT_DENSITY.get() * (MC.f_91066_.m_231929_().m_231551_() == ParticleStatus.MINIMAL ? .25
					: MC.f_91066_.m_231929_().m_231551_() == ParticleStatus.DECREASED ? .55 : 1);
			if (density <= 0)
				continue;
			// Density 0.55 gives ceil(8.8) = 9 particles; beyond 96 blocks that becomes 3.
			int count = Math.max(2, (int) Math.ceil(16 * density));
			if (MC.f_91074_.m_20182_().m_82554_(s.from) > 96)
				count = Math.max(2, count / 3);
			emissions.add(new Emission(s, count, speed, front));
		}
		// Each round gives one particle to every stream with count left, so a budget cut trims all
		// streams evenly.
		int rounds = emissions.stream().mapToInt(Emission::count).max().orElse(0);
		try {
			boolean full = false;
			for (int round = 0; round < rounds && !full; round++)
				for (Emission emission : emissions) {
					if (round >= emission.count)
						continue;
					if (!ClientEffects.flameBudget()) {
						full = true;
						break;
					}
					Stream s = emission.stream;
					FlameData p = s.packet;
					// Offsetting the slot by age*7 varies placement between ticks; start is
					// jittered inside slot sample of count equal slices of 0..front.
					int sample = Math.floorMod(round + s.age * 7, emission.count);
					double start = (sample + MC.f_91073_.f_46441_.m_188500_()) / emission.count * emission.front;
					MC.f_91061_.m_107344_(new FlameJetParticle(MC.f_91073_, s.from, s.end, start, p.near(),
							p.width(), emission.speed, MC.f_91073_.f_46441_.m_188500_() * Math.PI * 2));
					emitted++;
					s.emitted++;
				}
		} finally {
			// Releasing in finally keeps the reservation from prepare balanced even if a particle
			// constructor throws.
			ClientEffects.releaseFlames();
		}
		// Smoke rises from each stream's end every other tick.
		for (Emission emission : emissions)
			if (emission.stream.age % 2 == 0)
				ClientEffects.fieldPlume(emission.stream.end, new Vec3(0, .045, 0), .4f, 22,
						PlumeParticle.Style.NAPALM_SMOKE, false);
		// The whole light list is passed each tick, including an empty one when no stream is near.
		FieldLighting.flames(MC.f_91073_, lights);
	}

	protected ClientFlames() {
	}
}
