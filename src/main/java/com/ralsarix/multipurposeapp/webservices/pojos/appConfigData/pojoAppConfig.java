/*
 * Wraps one app configuration record under result.
 */
package com.ralsarix.multipurposeapp.webservices.pojos.appConfigData;

public class pojoAppConfig {
    public pojoAppConfigResult result;
}
