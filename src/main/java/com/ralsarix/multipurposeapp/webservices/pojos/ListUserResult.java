/*
 * Response with the inherited error fields and a list of user records.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

import java.util.List;

public class ListUserResult extends ErrorValues {
    public List<UserLoginResult> result;
}
