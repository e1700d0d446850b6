// Stand-in for the AdMob mediation adapter (not served here): only names the network extras of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter { }
