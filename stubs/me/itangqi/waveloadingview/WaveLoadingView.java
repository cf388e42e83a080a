package me.itangqi.waveloadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the WaveLoadingView library (not served here): a plain view, as the app only finds it. */
public class WaveLoadingView extends View {
  public WaveLoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
