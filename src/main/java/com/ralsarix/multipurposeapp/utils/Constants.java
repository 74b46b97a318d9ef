/*
 * Holds app-wide values as implicitly public static final fields: paging size, transition codes,
 * preference names, storage paths, message and post type tags, bundle keys, request codes, view
 * types, ad types and timer defaults. The int and String literals are compile-time constants
 * copied into each class that uses them. The two storage paths are computed once, when the
 * interface is initialized.
 */
package com.ralsarix.multipurposeapp.utils;

import android.os.Environment;

/**
 * this interface provides application constants
 */
public interface Constants {


    int PAGE_LIMIT = 10;
    int RESULT_CODE_SUCCESSFUL = 0;

    /**
     * Transition codes take distinct values 1 to 6, with NO_ANIMATION as 1, so one int selects
     * exactly one transition.
     */
    int ENTER_FROM_RIGHT_EXIT_FADE = 2;
    int ENTER_FROM_RIGHT_EXIT_RIGHT = 3;
    int ENTER_FROM_BOTTOM_EXIT_BOTTOM = 4;
    int ENTER_FROM_LEFT_EXIT_RIGHT = 5;
    int ENTER_FROM_LEFT_EXIT_LEFT = 6;
    int NO_ANIMATION = 1;


    /*************Preference constants*******************/
    String BUNDLE_FLAG = "flag";

    String APP_VERSION = "1.0";
    String APP_TYPE = "multipurpose";


    String PREFERENCES_USER_DETAILS = "user_data";
    String PREFERENCES_APP_CONFIG_DATA = "app_config";
    String PREFERENCES_TRENDING_POST = "trending";
    String PREFERENCES_IN_APP_MESSAGE = "in_appmsg";
    String PREFERENCES_CATEGORIES_LIST = "categories_list";
    String PREFERENCES_SEARCH_POST = "search";
    String PREFERENCES_FAV_POST = "favorites";
    String PREFERENCES_MY_ACTIVITY = "my_activity";

    /**
     * Named after the app's name text (R.string.app_name), which stays the same across builds.
     */
    String LOCAL_STORAGE_BASE_PATH_FOR_MEDIA = Environment.getExternalStorageDirectory() + "/MultiPurpose";
    /**
     * Ends with a slash so a file name can be appended directly, e.g. JPEG_FILE_PREFIX + name +
     * JPEG_FILE_SUFFIX gives .../MultiPurpose/User/Photos/IMG_name.jpg.
     */
    String LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS = LOCAL_STORAGE_BASE_PATH_FOR_MEDIA + "/User/Photos/";
    String JPEG_FILE_PREFIX = "IMG_";
    String JPEG_FILE_SUFFIX = ".jpg";

    String API_KEY = "YOUR_API_KEY";
    String GENERAL_INAPP = "general";
    String NOTICE_INAPP = "notice";
    String PERMANANT_INAPP = "permanent";
    String APP_INAPP = "app";
    String WEB_INAPP = "web";
    String FACEBOOKAD_INAPP = "facebookAd";

    String INSTALLATION_OBJECT_ID = "installation_object_id";
    String INSTALLATION_ID = "installation_id";


    String POST_TYPE_IMAGE = "image";
    String POST_TYPE_TEXT = "text";
    String POST_TYPE_VIDEO = "video";
    String POST_TYPE_YOUTUBE = "youtube";
    String POST_TYPE_NEWS = "news";


    //Bundle constants
    String BUNDLE_POST_ID = "post_id";
    String BUNDLE_POST_DATA = "post_details";
    String BUNDLE_CATEGORY_NAME = "category_name";
    String BUNDLE_TAG = "tag";
    String BUNDLE_VERIFICATION_CODE = "code";

    //Image and Permission
    int CAMERA_REQUEST = 2;
    /**
     * The gallery, camera and crop codes are 1, 2 and 3, and the permission code 100 stays apart
     * from them, so activity results and permission callbacks are not confused.
     */
    int GALLERY_REQUEST = 1;
    int CROP_REQUEST = 3;
    int CAMERA_PERMISSION = 100;

    //shared strings

    String FIRST_APP_START = "first";

    String STORE_HASH_KEY = "YOUR_LICENSE_PUBLIC_KEY";


    //Paging contstants
    int TYPE_DATA = 1;
    /**
     * View types 1 to 4 are distinct, so each row kind maps to one value.
     */
    int TYPE_LOAD_MORE = 2;
    int TYPE_HEADER = 3;
    int TYPE_LOAD_AD = 4;


    //Bundle
    String TYPE = "type";

    String ADMOB_BANNER_LARGE_TYPE = "admobBannerLarge";
    String ADMOB_BANNER_SMALL_TYPE = "admobBannerSmall";

    String ADMOB_INTERSTITIAL_TYPE = "admobInterstitial";
    String ADMOB_NATIVE = "admobNative";

    String ADMOB_TESTING_DEVICE_LENOVO = "YOUR_TEST_DEVICE_ID";
    String DEFAULT_TIMER = "02:00";
    /**
     * 2 * 60 * 1000 = 120000 ms, the same two minutes as the "02:00" text above.
     */
    long DEFAULT_TIMER_IN_MILLIS = 2 * 60 * 1000;

    String SHOW_AD = "showtheads";


    String MIME_TYPE_TEXT = "text/plain";
    String MIME_TYPE_IMAGE = "image/jpg";
    /**
     * Appending an app's package name to this prefix gives its store page address.
     */
    String STORE_LINK_PREFIX = "https://play.google.com/store/apps/details?id=";

    String EXTRA_LOGIN = "login_required";

}
