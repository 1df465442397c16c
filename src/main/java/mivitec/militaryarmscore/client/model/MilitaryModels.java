/*
 * A fixed set of shared model names, each mapped to asset paths in the military_arms_core
 * namespace.
 */
package mivitec.militaryarmscore.client.model;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class MilitaryModels {
    private static final Set<String> NAMES=Set.of("aircraft","gunship_light","gunship_heavy","support_drone","sticky_beacon","marker","bomb","shell","missile","heavy_missile");
    public static Set<String> names(){return NAMES;}
    /**
     * Unknown names throw instead of building paths to missing assets.
     */
    public static ModelAsset asset(String name){ if(!NAMES.contains(name)) throw new IllegalArgumentException("Unknown shared model: "+name);
        // "bomb" gives geo/bomb.geo.json and textures/entity/bomb.png; heavy_missile reuses the
        // missile texture, and every model uses platform.animation.json.
        return new ModelAsset(new ResourceLocation("military_arms_core","geo/"+name+".geo.json"),new ResourceLocation("military_arms_core","textures/entity/"+(name.equals("heavy_missile")?"missile":name)+".png"),new ResourceLocation("military_arms_core","animations/platform.animation.json")); }
    private MilitaryModels() {}
}
