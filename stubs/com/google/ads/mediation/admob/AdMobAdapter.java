package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter: no ad server exists here. The app only names this
 * class as the key of its network extras.
 */
public final class AdMobAdapter {
}
