/* Stand-in for GeckoLib 4's AnimationProcessor (stubs/): only the members this mod calls; not GeckoLib's code. */
package software.bernie.geckolib.core.animation;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, CoreGeoBone> bones = new LinkedHashMap<>();
    /** Registers the bones of the model about to be animated, replacing the previous ones. */
    public void setActiveModel(Collection<? extends CoreGeoBone> model) {
        bones.clear();
        for (CoreGeoBone bone : model) bones.put(bone.getName(), bone);
    }
    public CoreGeoBone getBone(String name) { return bones.get(name); }
    public Collection<CoreGeoBone> getRegisteredBones() { return Collections.unmodifiableCollection(bones.values()); }
}
