// Ads service stand-in: an error reported by an ad; the stand-in reports none.
package com.google.android.gms.ads;

public class AdError {
}
