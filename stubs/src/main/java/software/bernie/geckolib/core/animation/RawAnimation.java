/* Stand-in for GeckoLib 4's RawAnimation (stubs/): only the members this mod calls; not GeckoLib's code. */
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    public record Stage(String animationName, boolean loop) {}
    private final List<Stage> stages = new ArrayList<>();
    private RawAnimation() {}
    public static RawAnimation begin() { return new RawAnimation(); }
    public RawAnimation thenLoop(String animationName) { stages.add(new Stage(animationName, true)); return this; }
    public List<Stage> getAnimationStages() { return List.copyOf(stages); }
    @Override public boolean equals(Object o) { return o instanceof RawAnimation other && other.stages.equals(stages); }
    @Override public int hashCode() { return stages.hashCode(); }
    @Override public String toString() { return "RawAnimation" + stages; }
}
