package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the ad SDK's banner (its servers can't be reached): it keeps the request as tag. */
public class AdView extends View {
  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void loadAd(AdRequest request) {
    setTag(request);
  }
}
