/* Stand-in for Account Kit's LoginType: the stand-in AccountKitActivity signs in by phone only. */
package com.facebook.accountkit.ui;

public enum LoginType {
    /**
     * The real LoginType also has EMAIL.
     */
    PHONE
}
