/*
 * Flat record of integer counts alongside three strings: name, company name and app version. The
 * int counts start at 0.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

public class StatsValues {

    public String name;
    public int userCount;
    public int postCount;
    public int categoryCount;
    public int totalUser;
    public String companyName ;
    public String appVersion ;
    public int postRequestCount ;
    public int postRequestCountTotal;
    public int videoRequestCount ;
    public int userCountTotal ;
    public int postByUserCountTotal ;
    public int installationCount ;
    public int installationCountTotal ;
    public int postByEditorCountTotal ;
}
