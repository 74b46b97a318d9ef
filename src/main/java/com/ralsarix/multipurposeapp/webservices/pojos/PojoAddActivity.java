/*
 * Wraps one post record under result, without inheriting the error fields.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

public class PojoAddActivity {
    public PostsResult result;
}
