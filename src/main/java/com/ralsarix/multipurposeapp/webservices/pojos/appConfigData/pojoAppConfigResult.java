/*
 * App configuration record with AdMob banner, interstitial and native strings, email, facebook,
 * identifier and timestamps, all kept as plain strings.
 */
package com.ralsarix.multipurposeapp.webservices.pojos.appConfigData;

public class pojoAppConfigResult {

    public String updatedAt;
    public String createdAt;
    public String type;
    public String identifier;
    public String className;
    public String objectId;
    public String admobNative;
    public String email;
    public String facebook;
    public String admobBanner;
    public String admobInterstitial;
}
