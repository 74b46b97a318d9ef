/*
 * Same shape as ListUserResult: the inherited error fields plus a list of user records.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

import java.util.List;

public class PojoFetchUserByNumber extends ErrorValues {
    public List<UserLoginResult> result;
}
