// Stand-in for GeckoLib's AnimationController: only the members this mod calls.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * Plays one animation track of an animatable. Each frame its handler picks the animation (or
 * stops); the controller then works out which stage of that animation is playing.
 */
public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private RawAnimation requestedAnimation;
    private RawAnimation playingAnimation;
    private Animation currentAnimation;
    private double startTick;
    private boolean needsReset;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    /** Asks for an animation; a different one than the playing one starts from its beginning. */
    public void setAnimation(RawAnimation animation) {
        this.requestedAnimation = animation;
    }

    /** The next frame restarts the animation from its beginning, even if it is the same one. */
    public void forceAnimationReset() {
        this.needsReset = true;
    }

    /** The stage playing now, or null when stopped or finished. */
    public Animation getCurrentAnimation() {
        return currentAnimation;
    }

    /**
     * One frame: calls the handler, then resolves the playing stage through the model. Time
     * starts counting after the transition ticks.
     */
    public void process(GeoModel<T> model, AnimationState<T> state, double tick) {
        state.withController(this);
        PlayState result = handler.handle(state);
        if (result == PlayState.STOP || requestedAnimation == null) {
            playingAnimation = null;
            currentAnimation = null;
            return;
        }
        // Identity check; GeckoLib compares RawAnimations by stages, so an equal new builder
        // restarts here but not there.
        if (needsReset || requestedAnimation != playingAnimation) {
            playingAnimation = requestedAnimation;
            startTick = tick;
            needsReset = false;
        }
        // Here transition ticks only delay time; GeckoLib eases bones in over them.
        double elapsed = Math.max(0.0, tick - startTick - transitionTicks);
        currentAnimation = stageAt(model, elapsed);
    }

    private Animation stageAt(GeoModel<T> model, double elapsedTicks) {
        double remaining = elapsedTicks;
        for (RawAnimation.Stage stage : playingAnimation.getAnimationStages()) {
            Animation animation = model.getAnimation(animatable, stage.animationName());
            if (animation == null) {
                continue;
            }
            if (stage.loop()) {
                return animation;
            }
            double lengthTicks = animation.length() * 20.0;
            if (remaining < lengthTicks) {
                return animation;
            }
            remaining -= lengthTicks;
        }
        return null;
    }

    /** Picks the animation for the frame. */
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
