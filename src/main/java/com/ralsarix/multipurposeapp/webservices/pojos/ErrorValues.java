/*
 * Base for the response holders that extend it: an error text, plus a code that starts at 0.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

public class ErrorValues {
    public String error;
    public int code=0;

}
