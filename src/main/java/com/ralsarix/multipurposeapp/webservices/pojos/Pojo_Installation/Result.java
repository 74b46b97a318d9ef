/*
 * Installation record whose device, token, version, time zone and timestamp fields are plain
 * strings.
 */
package com.ralsarix.multipurposeapp.webservices.pojos.Pojo_Installation;

import java.util.List;

public class Result {
    public String createdAt;
    public String updatedAt;
    public String className;
    public String type;
    /**
     * Starts as null rather than an empty list, so readers must check it first.
     */
    public List<String> channels = null;
    public String objectId;
    public String regId;
    public String timeZone;
    public String installationId;
    public String deviceToken;
    public String deviceType;
    public String appVersion;

}
