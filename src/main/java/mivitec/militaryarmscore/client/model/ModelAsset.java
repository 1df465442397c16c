/*
 * An immutable triple of geometry, texture and animation locations; the compact constructor
 * rejects null for each of them.
 */
package mivitec.militaryarmscore.client.model;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public record ModelAsset(ResourceLocation geometry,ResourceLocation texture,ResourceLocation animation){
    public ModelAsset{Objects.requireNonNull(geometry);Objects.requireNonNull(texture);Objects.requireNonNull(animation);}
}
