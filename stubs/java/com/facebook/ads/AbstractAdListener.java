/* Stand-in for Facebook Audience Network's AbstractAdListener: an AdListener that does nothing. */
package com.facebook.ads;

public class AbstractAdListener implements AdListener {

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }
}
