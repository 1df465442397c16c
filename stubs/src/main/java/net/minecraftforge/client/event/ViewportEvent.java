/* Stand-in for Forge 47's ViewportEvent (stubs/): camera angles and fog of a frame; not Forge's code. */
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ViewportEvent extends Event {
    private final Camera camera;
    private final double partialTick;

    /**
     * Forge also takes and exposes the game renderer; here only the camera and partial tick are
     * kept.
     */
    public ViewportEvent(Camera camera, double partialTick) { this.camera = camera; this.partialTick = partialTick; }
    public Camera getCamera() { return camera; }
    public double getPartialTick() { return partialTick; }

    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw, pitch, roll;

        public ComputeCameraAngles(Camera camera, double partialTick, float yaw, float pitch, float roll) {
            super(camera, partialTick); this.yaw = yaw; this.pitch = pitch; this.roll = roll;
        }
        public float getYaw() { return yaw; }
        public void setYaw(float yaw) { this.yaw = yaw; }
        public float getPitch() { return pitch; }
        public void setPitch(float pitch) { this.pitch = pitch; }
        /**
         * Roll has no setter here, unlike Forge, so a listener cannot change it.
         */
        public float getRoll() { return roll; }
    }

    public static class ComputeFogColor extends ViewportEvent {
        private float red, green, blue;

        public ComputeFogColor(Camera camera, double partialTick, float red, float green, float blue) {
            super(camera, partialTick); this.red = red; this.green = green; this.blue = blue;
        }
        public float getRed() { return red; }
        public void setRed(float red) { this.red = red; }
        public float getGreen() { return green; }
        public void setGreen(float green) { this.green = green; }
        public float getBlue() { return blue; }
        public void setBlue(float blue) { this.blue = blue; }
    }

    /** Cancel it to have the changed plane distances applied. */
    @Cancelable
    public static class RenderFog extends ViewportEvent {
        private final FogType type;
        /**
         * Unlike Forge, there is no fog shape and no scaling of these distances, only the plain
         * setters.
         */
        private float farPlaneDistance, nearPlaneDistance;

        public RenderFog(Camera camera, double partialTick, FogType type, float farPlaneDistance, float nearPlaneDistance) {
            super(camera, partialTick); this.type = type; this.farPlaneDistance = farPlaneDistance; this.nearPlaneDistance = nearPlaneDistance;
        }
        public FogType getType() { return type; }
        public float getFarPlaneDistance() { return farPlaneDistance; }
        public void setFarPlaneDistance(float distance) { farPlaneDistance = distance; }
        public float getNearPlaneDistance() { return nearPlaneDistance; }
        public void setNearPlaneDistance(float distance) { nearPlaneDistance = distance; }
    }
}
