/*
 * Robolectric test that DoneActivity loads an ad request into its banner, and that the tick's flip
 * goes from a first Flip3dAnimation to a new one for the second half.
 */
package memory.cooler.master;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import com.google.android.gms.ads.AdRequest;

import java.time.Duration;

import memory.cooler.master.activities.DoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class DoneActivityTest {
  @Test public void loadsTheAdAndFlipsTheTick() {
    // Frames come only as the clock moves, so each half-turn can be seen.
    ShadowChoreographer.setPaused(true);
    DoneActivity activity = Robolectric.buildActivity(DoneActivity.class).setup().get();
    View ivTick = activity.findViewById(R.id.ivTick);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

    // The banner keeps the request it was loaded with as its tag, so the tag shows that loadAd was
    // called.
    assertTrue(activity.findViewById(R.id.adView).getTag() instanceof AdRequest);
    Animation firstHalf = ivTick.getAnimation();
    assertTrue(firstHalf instanceof Flip3dAnimation);
    // Fifty 20 ms steps move the clock 1000 ms in all, with one frame per step.
    for (int frame = 0; frame < 50; frame++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    assertTrue(ivTick.getAnimation() instanceof Flip3dAnimation);
    // A different animation object shows that the end listener started the second half.
    assertNotSame(firstHalf, ivTick.getAnimation());
  }
}
