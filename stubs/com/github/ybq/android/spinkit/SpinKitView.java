package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Stand-in for the SpinKit library's view (not served here): a plain indeterminate spinner. */
public class SpinKitView extends ProgressBar {
  public SpinKitView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
