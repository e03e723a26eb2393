// Stand-in for android-gif-drawable's AnimationListener: the library's native decoder can't run
// under Robolectric.
package pl.droidsonroids.gif;

public interface AnimationListener {
    /** Called on the main thread when a loop ends; loopNumber counts from 0. */
    void onAnimationCompleted(int loopNumber);
}
