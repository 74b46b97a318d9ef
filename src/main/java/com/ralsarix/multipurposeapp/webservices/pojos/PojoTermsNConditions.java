/*
 * Holds a single string under result, with no error fields.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

public class PojoTermsNConditions {
    public String result;
}
