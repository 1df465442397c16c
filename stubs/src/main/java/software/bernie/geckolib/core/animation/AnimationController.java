/* Stand-in for GeckoLib 4's AnimationController (stubs/): only the members this mod calls; not GeckoLib's code.
 * Each process asks the handler; the set animation's first stage then loops (the mod only loops its animations). */
package software.bernie.geckolib.core.animation;

import java.util.List;
import java.util.Set;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> { PlayState handle(AnimationState<A> state); }

    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    private RawAnimation currentRawAnimation;
    private String currentAnimation;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.name = name; this.stateHandler = handler;
    }
    public String getName() { return name; }
    /** The animation playing after the last process, or null. */
    public String getCurrentAnimationName() { return currentAnimation; }
    public void setAnimation(RawAnimation animation) { currentRawAnimation = animation; }

    /** animations: the names in the model's animation file; an unknown name plays nothing. */
    public void process(AnimationState<T> state, Set<String> animations) {
        state.withController(this);
        currentAnimation = null;
        if (stateHandler.handle(state) == PlayState.STOP || currentRawAnimation == null) return;
        List<String> stages = currentRawAnimation.getAnimationStages();
        if (!stages.isEmpty() && animations.contains(stages.get(0))) currentAnimation = stages.get(0);
    }
}
