package com.google.android.gms.ads;

/** Stand-in for the ad SDK's request (its servers can't be reached here): it carries nothing. */
public class AdRequest {
  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
