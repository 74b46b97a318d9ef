/*
 * Declares one callback that reports the outcome of a purchase as a boolean.
 */
package com.ralsarix.multipurposeapp.interfaces;

public interface purchaseFinishedListener {
    void onPurchaseSuccess(boolean result);
}
