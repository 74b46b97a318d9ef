/*
 * Wraps a single in-app entry under one field named result.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

public class InAppItems {
     public InAppListItems result;
}
