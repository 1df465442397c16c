/* Stand-in for Minecraft 1.20.1's Minecraft (stubs/): only the members this mod calls; not the game's code.
 * One instance per JVM, made when the class loads; the host sets level, player, pause and frame time. */
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options f_91066_ = new Options();
    public final TextureManager textures = new TextureManager();
    public final ParticleEngine f_91061_ = new ParticleEngine(textures);
    public final GameRenderer f_91063_ = new GameRenderer();
    public final LevelRenderer f_91060_ = new LevelRenderer(this);
    public ClientLevel f_91073_;
    public Player f_91074_;
    /** Whether the game is paused, and the partial tick of the frame being drawn. */
    public boolean paused;
    public float partialTick;
    private final Window window = new Window(854, 480);
    private final RenderTarget mainTarget = new TextureTarget(854, 480, true, f_91002_);
    private final SoundManager sounds = new SoundManager();
    private final RenderBuffers buffers = new RenderBuffers();

    private Minecraft() {}

    public static Minecraft m_91087_() { return INSTANCE; }
    public static boolean m_91085_() { return INSTANCE.f_91066_.graphicsMode().m_231551_() == GraphicsStatus.FABULOUS; }
    public boolean m_91104_() { return paused; }
    public float m_91296_() { return partialTick; }
    public Window m_91268_() { return window; }
    public RenderTarget m_91385_() { return mainTarget; }
    public RenderBuffers m_91269_() { return buffers; }
    public SoundManager m_91106_() { return sounds; }
    public TextureManager m_91097_() { return textures; }

    /** A new level (or null when leaving): particles and sounds of the old one end. */
    public void setLevel(ClientLevel level, Player player) {
        f_91073_ = level;
        f_91074_ = player;
        f_91061_.m_107342_(level);
        sounds.m_120407_();
    }

    /** One client tick of the particle engine and the sound manager (the host ticks the level). */
    public void m_91398_() {
        if (!paused && f_91073_ != null) f_91061_.m_107388_();
        sounds.m_120389_(paused);
    }
}
