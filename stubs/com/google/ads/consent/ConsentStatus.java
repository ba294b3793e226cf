package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's status: no consent server exists here.
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
