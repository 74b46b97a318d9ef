/*
 * Response with the inherited error fields and a list of post records.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

import java.util.List;

public class PojoGetPosts extends  ErrorValues {
    public List<PostsResult> result;
}
