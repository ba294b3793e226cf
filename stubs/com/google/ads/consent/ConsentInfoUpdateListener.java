package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's update callback: no consent server exists here.
 */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
