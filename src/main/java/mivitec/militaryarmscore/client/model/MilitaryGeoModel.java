/*
 * A GeoModel that takes geometry, texture and animation locations from a per-entity function
 * returning ModelAsset. After the normal animations it spins any rotor and propeller bones the
 * model has.
 */
package mivitec.militaryarmscore.client.model;

import java.util.Objects;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class MilitaryGeoModel<T extends Entity & GeoAnimatable> extends GeoModel<T> {
    /**
     * Applied on each of the three resource lookups; the constructor rejects null.
     */
    private final Function<T, ModelAsset> assets;

    public MilitaryGeoModel(Function<T, ModelAsset> assets){ this.assets = Objects.requireNonNull(assets); }

    @Override public ResourceLocation getModelResource(T entity){ return assets.apply(entity).geometry(); }

    @Override public ResourceLocation getTextureResource(T entity) { return assets.apply(entity).texture(); }

    @Override public ResourceLocation getAnimationResource(T entity) { return assets.apply(entity).animation(); }

    @Override public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState){
        // Running super first lets this spin overwrite animated values. Example: at a tick count
        // of 10 and partial tick 0.5, spin is 10.5 * 1.7 = 17.85.
        super.setCustomAnimations(animatable, instanceId, animationState); float spin = (animatable.f_19797_ +
            animationState.getPartialTick()) * 1.7f;
        // Bones the model lacks are skipped. Names starting with "rotor" turn about Y, and the
        // four propellers turn about Z.
        for(String name: new String[]{"rotor0", "rotor1", "rotor2", "rotor3", "propeller-10", "propeller-11",
                "propeller10", "propeller11"}){ CoreGeoBone bone = getAnimationProcessor().getBone(name); if(bone ==null)
            continue; if(name.startsWith("rotor")) bone.setRotY(spin); else bone.setRotZ(spin); }
    }
}
