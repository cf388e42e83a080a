/*
 * Finishes a two-part flip. When the first half-turn ends, it swaps which of two views is visible
 * and starts a 500 ms decelerating Flip3dAnimation on the newly shown view, turning it from
 * edge-on back to flat. The isFirstImage flag, set once at construction, picks which view hides
 * and which way the turn runs.
 */
package memory.cooler.master;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/** When the first half-turn ends, shows the other image and turns it to face the viewer. */
public final class DisplayNextView implements Animation.AnimationListener {
  private final boolean isFirstImage;
  private final View image1;
  private final View image2;

  public DisplayNextView(boolean isFirstImage, View image1, View image2) {
    this.isFirstImage = isFirstImage;
    this.image1 = image1;
    this.image2 = image2;
  }

  @Override public void onAnimationStart(Animation animation) {
  }

  @Override public void onAnimationEnd(Animation animation) {
    View hidden = isFirstImage ? image1 : image2;
    View shown = isFirstImage ? image2 : image1;
    hidden.setVisibility(View.GONE);
    shown.setVisibility(View.VISIBLE);
    // With isFirstImage true, image1 hides and image2 turns from -90 to 0 degrees; with it false,
    // image1 turns from 90 to 0. In both cases the turn pivots on the shown view's centre.
    Flip3dAnimation rotation = new Flip3dAnimation(isFirstImage ? -90 : 90, 0,
        shown.getWidth() / 2.0f, shown.getHeight() / 2.0f);
    rotation.setDuration(500);
    rotation.setFillAfter(true);
    rotation.setInterpolator(new DecelerateInterpolator());
    shown.startAnimation(rotation);
  }

  @Override public void onAnimationRepeat(Animation animation) {
  }
}
