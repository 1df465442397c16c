/*
 * A positioned tickable sound bound to the client level it was created in: follow moves it, each
 * tick steps its level toward gain, and after release steps it down to zero before calling
 * m_119609_, while dispose calls m_119609_ at once and also hands the instance to m_120399_.
 */
package mivitec.militaryarmscore.client.audio;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class AttackLoopSound extends AbstractTickableSoundInstance {
	private final ClientLevel world;
	private final float gain;
	private boolean ending;

	/**
	 * The stepped value starts at 0.01 rather than the target, so every loop climbs toward gain by
	 * 0.10 per tick.
	 */
	public AttackLoopSound(ClientLevel world, SoundEvent sound, Vec3 at, float gain) {
		super(sound, SoundSource.PLAYERS, SoundInstance.m_235150_());
		this.world = world;
		this.gain = gain;
		this.f_119578_ = true;
		this.f_119579_ = 0;
		this.f_119573_ = 0.01f;
		this.f_119574_ = 1f;
		follow(at);
	}

	public void follow(Vec3 at) {
		f_119575_ = at.f_82479_;
		f_119576_ = at.f_82480_;
		f_119577_ = at.f_82481_;
	}

	public void release() {
		ending = true;
	}

	public void dispose() {
		m_119609_();
		Minecraft.m_91087_().m_91106_().m_120399_(this);
	}

	@Override
	public boolean m_7784_() {
		return true;
	}

	@Override
	public void m_7788_() {
		// When the client is on another level, the sound calls m_119609_ at once instead of
		// finishing its fade.
		if (Minecraft.m_91087_().f_91073_ != world) {
			m_119609_();
			return;
		}
		// fade in up to the target gain, fade out once released
		f_119573_ = ending ? Math.max(0f, f_119573_ - 0.12f) : Math.min(gain, f_119573_ + 0.10f);
		// After release, from gain 0.8 the value falls 0.12 per tick and reaches zero on the
		// seventh tick, when m_119609_ is called.
		if (ending && f_119573_ <= 0f)
			m_119609_();
	}
}
