/*
 * Builds resource locations in the military_arms_core namespace for a projectile's geometry and
 * texture from one model name.
 */
package mivitec.militaryarmscore.client.projectile;

import net.minecraft.resources.ResourceLocation;

public final class ProjectileAssets {
    public static ResourceLocation model(String name) { return new ResourceLocation("military_arms_core", "geo/" + name + ".geo.json"); }
    /**
     * heavy_missile shares the missile texture, while every other name maps to a texture file of
     * its own name.
     */
    public static ResourceLocation texture(String name) { return new ResourceLocation("military_arms_core", "textures/entity/" + (name.equals("heavy_missile") ? "missile" : name) + ".png"); }
    private ProjectileAssets() {}
}
