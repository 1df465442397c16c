/* Stand-in for GeckoLib 4's AnimationController (stubs/): only the members this mod calls; not GeckoLib's code.
 * Each process asks the handler; the set animation's stages then run by time against the animation file's lengths. */
package software.bernie.geckolib.core.animation;

import java.util.Map;
import java.util.Objects;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> { PlayState handle(AnimationState<A> state); }

    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    private RawAnimation currentRawAnimation;
    private String currentAnimation;
    private double startTick = -1;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.name = name; this.stateHandler = handler;
    }
    public String getName() { return name; }
    /** The animation playing after the last process, or null. */
    public String getCurrentAnimationName() { return currentAnimation; }
    public void setAnimation(RawAnimation animation) {
        if (!Objects.equals(animation, currentRawAnimation)) { currentRawAnimation = animation; startTick = -1; }
    }

    /** lengths: seconds of each animation of the model's animation file; an unknown name plays nothing. */
    public void process(AnimationState<T> state, double tick, Map<String, Double> lengths) {
        state.withController(this);
        currentAnimation = null;
        if (stateHandler.handle(state) == PlayState.STOP || currentRawAnimation == null) { startTick = -1; return; }
        if (startTick < 0) startTick = tick;
        double seconds = (tick - startTick) / 20;
        for (RawAnimation.Stage stage : currentRawAnimation.getAnimationStages()) {
            Double length = lengths.get(stage.animationName());
            if (length == null) { currentAnimation = null; return; }
            currentAnimation = stage.animationName();
            if (stage.loop() || seconds < length) return;
            seconds -= length;
        }
        currentAnimation = null;
    }
}
