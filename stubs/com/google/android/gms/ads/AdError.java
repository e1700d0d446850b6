// Stand-in for the Google Mobile Ads SDK (not served here): an ad error (the placeholder ads never fail).
package com.google.android.gms.ads;

public class AdError { }
