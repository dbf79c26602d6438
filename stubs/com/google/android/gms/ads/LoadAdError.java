// Ads service stand-in: an error reported when an ad fails to load; the stand-in's ads always load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
