// Stand-in for GeckoLib's PlayState: only the members this mod calls.
package software.bernie.geckolib.animation;

/** What a controller's handler decides for this frame: keep animating or stop. */
public enum PlayState {
    CONTINUE,
    STOP
}
