/*
 * Response with the inherited error fields and a single user record rather than a list.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

public class PojoGetUpdatedUser extends ErrorValues {
    public UserLoginResult result;

}
