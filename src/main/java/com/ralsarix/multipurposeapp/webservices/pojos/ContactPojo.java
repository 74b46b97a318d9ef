/*
 * Holds one contact's name and phone; the country code starts as an empty string.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

public class ContactPojo {

    public String name;
    public String phone;
    public String countryCode="";
}
