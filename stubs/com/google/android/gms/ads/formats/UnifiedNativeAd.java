// Ads service stand-in: a native ad; the stand-in never makes one.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
