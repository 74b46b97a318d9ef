/*
 * Wraps one record of the Result type in this package under result.
 */
package com.ralsarix.multipurposeapp.webservices.pojos.Pojo_Installation;

public class AppInstallation {
    public Result result;
}
