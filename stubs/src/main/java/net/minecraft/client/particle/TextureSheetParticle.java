/* Stand-in for Minecraft 1.20.1's TextureSheetParticle (stubs/): only the members this mod calls; not the game's code.
 * A camera-facing quad of quad size, rolled, with the sprite's full UV range. */
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class TextureSheetParticle extends Particle {
    protected float f_107663_;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        f_107663_ = .1f * (f_107223_.m_188501_() * .5f + .5f) * 2;
    }

    /**
     * Ignores the sprite, unlike the game, which keeps it for the quad's UVs, so quads here always
     * span UV 0 to 1.
     */
    public void m_108337_(TextureAtlasSprite sprite) { }
    public void m_108339_(SpriteSet sprites) { m_108337_(sprites.m_213979_(f_107223_)); }
    public float m_5902_(float partialTick) { return f_107663_; }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 eye = camera.m_90583_();
        float x = (float) (f_107209_ + (f_107212_ - f_107209_) * partialTick - eye.f_82479_);
        float y = (float) (f_107210_ + (f_107213_ - f_107210_) * partialTick - eye.f_82480_);
        float z = (float) (f_107211_ + (f_107214_ - f_107211_) * partialTick - eye.f_82481_);
        Quaternionf turn = new Quaternionf(camera.m_253121_());
        if (f_107231_ != 0) turn.rotateZ(f_107204_ + (f_107231_ - f_107204_) * partialTick);
        float size = m_5902_(partialTick);
        int light = m_6355_(partialTick);
        float[][] corners = {{-1, -1, 1, 1}, {-1, 1, 1, 0}, {1, 1, 0, 0}, {1, -1, 0, 1}};
        for (float[] c : corners) {
            Vector3f v = new Vector3f(c[0], c[1], 0).rotate(turn).mul(size).add(x, y, z);
            buffer.m_5483_(v.x, v.y, v.z).m_7421_(c[2], c[3]).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        }
    }
}
