/*
 * Flat record of one in-app entry: text, link, media, status and timestamps kept as strings. The
 * counters use boxed Integer, so any of them can be null when it was never set.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

public class InAppListItems {

    public PojoUploadImage media;
    public String objectId;
    public String deviceType;
    public String content;
    public String title;
    public Integer cancelled;
    public Integer views;
    public Integer opened;
    public String link;
    public String status;
    public String className;
    public String route;
    public String type;
    public String createdAt;
    public String updatedAt;

}
