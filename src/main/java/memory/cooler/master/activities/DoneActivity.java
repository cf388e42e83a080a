package memory.cooler.master.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import memory.cooler.master.DisplayNextView;
import memory.cooler.master.Flip3dAnimation;
import memory.cooler.master.R;

/**
 * Screen shown after cleaning completes, with a banner ad loaded into the layout's adView.
 */
public class DoneActivity extends AppCompatActivity {

    ImageView ivTick;
    private boolean isFirstImage = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
        ivTick = findViewById(R.id.ivTick);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Posted so that it runs after layout, once ivTick has its size.
        ivTick.post(new Runnable() {
            @Override
            public void run() {
                applyRotation(0, 90);
            }
        });
    }

    /**
     * Flips ivTick around its own centre from start to end degrees over 500 ms. Width and height
     * are zero before layout, so calling this earlier pivots at the top-left corner.
     */
    private void applyRotation(float start, float end)  {
        // Find the center of the container
        final float centerX = ivTick.getWidth() / 2.0f;
        final float centerY = ivTick.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Flip3dAnimation rotation =
                new Flip3dAnimation(start, end, centerX, centerY);
        rotation.setDuration(500);
        // Keeps the final rotation after the animation ends instead of snapping back.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(isFirstImage,ivTick,ivTick));
        ivTick.startAnimation(rotation);
    }
}
