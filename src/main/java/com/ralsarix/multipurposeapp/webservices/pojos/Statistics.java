/*
 * Wraps one set of count values under result.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

public class Statistics {
    public StatsValues result;
}
