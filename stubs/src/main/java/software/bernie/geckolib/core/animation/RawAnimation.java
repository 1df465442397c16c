/* Stand-in for GeckoLib 4's RawAnimation (stubs/): only the members this mod calls; not GeckoLib's code. */
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    /** The names of the looped stages, in order. */
    private final List<String> stages = new ArrayList<>();
    private RawAnimation() {}
    public static RawAnimation begin() { return new RawAnimation(); }
    public RawAnimation thenLoop(String animationName) { stages.add(animationName); return this; }
    public List<String> getAnimationStages() { return List.copyOf(stages); }
}
