/* Stand-in for GeckoLib 4's GeoModel (stubs/): only the members this mod calls; not GeckoLib's code.
 * Geometry (bones, pivots, rotations, cubes) and animation names are read from the classpath
 * (assets/<ns>/<path>) the first time a model renders; a missing geometry file throws. */
package software.bernie.geckolib.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<ResourceLocation, List<GeoBone>> GEOMETRY = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Set<String>> ANIMATIONS = new ConcurrentHashMap<>();
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();

    public abstract ResourceLocation getModelResource(T animatable);
    public abstract ResourceLocation getTextureResource(T animatable);
    public abstract ResourceLocation getAnimationResource(T animatable);
    public AnimationProcessor<T> getAnimationProcessor() { return processor; }
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {}

    /** Resets the model's bones, runs the animatable's controllers, then the custom animations. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        List<GeoBone> bones = getBakedModel(getModelResource(animatable));
        bones.forEach(GeoBone::reset);
        processor.setActiveModel(bones);
        Set<String> animations = getAnimations(getAnimationResource(animatable));
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        // Bones are only reset and the controllers only pick an animation name; no keyframes reach
        // the bones here, unlike GeckoLib, which animates them before setCustomAnimations.
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) controller.process(animationState, animations);
        setCustomAnimations(animatable, instanceId, animationState);
    }

    public static List<GeoBone> getBakedModel(ResourceLocation location) {
        return GEOMETRY.computeIfAbsent(location, l -> {
            JsonObject json = read(l);
            if (json == null) throw new IllegalStateException("Unable to find model file: " + l);
            List<GeoBone> bones = new ArrayList<>();
            JsonObject geometry = json.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            for (JsonElement element : geometry.has("bones") ? geometry.getAsJsonArray("bones") : new JsonArray()) {
                JsonObject bone = element.getAsJsonObject();
                float[] rotation = floats(bone, "rotation");
                for (int i = 0; i < 3; i++) rotation[i] = (float) Math.toRadians(rotation[i]);
                List<GeoBone.Cube> cubes = new ArrayList<>();
                // Cube UVs, inflate and mirroring are not read here, unlike GeckoLib, so a cube
                // keeps only its origin and size.
                if (bone.has("cubes")) for (JsonElement cube : bone.getAsJsonArray("cubes")) {
                    float[] origin = floats(cube.getAsJsonObject(), "origin"), size = floats(cube.getAsJsonObject(), "size");
                    cubes.add(new GeoBone.Cube(origin[0], origin[1], origin[2], size[0], size[1], size[2]));
                }
                bones.add(new GeoBone(bone.get("name").getAsString(), bone.has("parent") ? bone.get("parent").getAsString() : null,
                        floats(bone, "pivot"), rotation, cubes));
            }
            return List.copyOf(bones);
        });
    }

    /** Animation names of an animation file; none when the file is missing. */
    public static Set<String> getAnimations(ResourceLocation location) {
        return ANIMATIONS.computeIfAbsent(location, l -> {
            JsonObject json = read(l);
            return json != null && json.has("animations") ? Set.copyOf(json.getAsJsonObject("animations").keySet()) : Set.of();
        });
    }

    private static String path(ResourceLocation location) { return "assets/" + location.m_135827_() + "/" + location.m_135815_(); }

    private static JsonObject read(ResourceLocation location) {
        try (InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path(location))) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to read " + location, e);
        }
    }

    private static float[] floats(JsonObject json, String key) {
        float[] values = new float[3];
        if (json.has(key)) for (int i = 0; i < 3; i++) values[i] = json.getAsJsonArray(key).get(i).getAsFloat();
        return values;
    }
}
