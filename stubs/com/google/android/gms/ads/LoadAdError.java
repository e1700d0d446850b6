// Stand-in for the Google Mobile Ads SDK (not served here): a load error (the placeholder ads never fail).
package com.google.android.gms.ads;

public class LoadAdError extends AdError { }
