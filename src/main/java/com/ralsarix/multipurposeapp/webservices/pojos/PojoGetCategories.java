/*
 * Response with the inherited error fields and a list of category records.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

import java.util.List;

public class PojoGetCategories extends ErrorValues {
    public List<CategoriesResult> result;
}
