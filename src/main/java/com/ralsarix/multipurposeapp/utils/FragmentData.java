package com.ralsarix.multipurposeapp.utils;

import android.support.v4.app.Fragment;

/**
 * wrapper class for the adapter which passes the Fragments and the titles of that fragment ;
 */
public class FragmentData {

    /**
     * Defaults to an empty string, but the constructor overwrites it, so a null title passed in
     * stays null.
     */
    public String title = "";
    public Fragment fragment;

    public FragmentData(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }
}
