/* Stand-in for Minecraft 1.20.1's Camera (stubs/): only the members this mod calls; not the game's code.
 * Yaw 0 looks toward +Z, positive pitch looks down; the rotation turns the view's -Z onto the look direction. */
package net.minecraft.client;

import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf().rotationY((float) Math.PI);
    private float xRot, yRot;
    private FogType fluid = FogType.NONE;

    public Vec3 m_90583_() { return position; }
    public Quaternionf m_253121_() { return rotation; }
    public FogType m_167685_() { return fluid; }
    public float m_90589_() { return xRot; }
    public float m_90590_() { return yRot; }
    public void m_90584_(Vec3 position) { this.position = position; }
    public void m_90572_(float yRot, float xRot) {
        this.xRot = xRot; this.yRot = yRot;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), -(float) Math.toRadians(xRot), 0);
    }
    public void setFluid(FogType fluid) { this.fluid = fluid; }
}
