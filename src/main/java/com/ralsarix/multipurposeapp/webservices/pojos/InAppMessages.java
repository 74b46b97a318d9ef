/*
 * Wraps a list of the same in-app entries that InAppItems holds singly.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

import java.util.List;

public class InAppMessages {
    public List<InAppListItems> result;

}
