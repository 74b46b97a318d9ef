/*
 * Holds one set of app-wide settings as mutable static fields and fills them in a single pass from
 * setSettingValues. That method switches on Constants.APP_TYPE and, for the matching label,
 * assigns fixed literals plus two tab drawables resolved through the given Context. Until it runs,
 * each field holds its Java default (null, false or 0.0) unless other code assigns it, so it has
 * to be called before the values are read. A branch overwrites only the fields it names, so a
 * field it leaves out keeps whatever it held before the call.
 */
package com.ralsarix.multipurposeapp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.ralsarix.multipurposeapp.R;

/**
 * Has only static members and no instance state, so it works as a global settings holder; every
 * field is public and non-final, so any caller can still reassign a value after setSettingValues
 * has run.
 */
public class SettingsFile {


    /**
     * Assigned in all twenty branches, default included, so after setSettingValues has run it is
     * never null.
     */
    public static String APP_IDENTIFIER;

    //LOAD MORE TEXT
    public static String LOAD_MORE_TEXT;

    //PLAY STORE SKU FOR IN APP PURCHASE
    public static String PLAY_STORE_SKU;

    /**
     * Gets the same literal in every branch, so its value does not depend on APP_TYPE.
     */
    public static String APPLICATION_ID;

    /**
     * True only in the french_quotes_photos and default branches; every other case sets it false.
     */
    public static boolean SHOW_ACCOUNT_KIT_LOGIN;
    /**
     * Set to true in every branch, so once setSettingValues has run no configured flavour leaves
     * it false.
     */
    public static boolean USE_DEFAULT_ACCOUNT_KIT_THEME;

    //FACEBOOK AD UNIT IDS
    public static String FACEBOOK_AD_ID_INTERSTITIAL;
    /**
     * Every branch assigns it. desi_photos is the only branch that assigns an empty string; all
     * the others use the same placement literal.
     */
    public static String FACEBOOK_AD_ID_BANNER_LARGE;
    /**
     * Gets the same literal in every branch, including desi_photos, where only the large banner
     * differs.
     */
    public static String FACEBOOK_AD_ID_BANNER_SMALL;

    //PRIVACYPOLICY URL
    public static String PRIVACY_POLICY_URL;

    //TERMS OF SERVICE URL
    public static String TERMS_CONDITIONS_URL;

    //DEFAULT EMAIL FOR FEEDBACK
    public static String DEFAULT_EMAIL;

    //THEME RGB COLOR
    public static String THEME_RGB;

    /**
     * Written, like THEME_RGB, as '#' plus six hex digits; in every branch it is given the same
     * value as THEME_RGB.
     */
    public static String BACKGROUND_RGB;
    /**
     * Has the same value in all twenty branches, and no shared default exists, so changing it for
     * one flavour means editing only that flavour's case, and changing it for all means editing
     * every case.
     */
    public static String PULL_TO_REFRESH_RGB;

    //THIS WILL HIDE/SHOW TITLE OF CELLS
    public static boolean SHOW_TITLE;

    //THSI WILL HIDE/SHOW DESCRIPTION OF CELLS
    public static boolean SHOW_DESCRIPTION;

    /**
     * Separate from SHOW_DESCRIPTION, but every branch gives both the same boolean: true for the
     * text cases and default, false for quotes_wallpaper, french_quotes_photos and desi_photos.
     */
    public static boolean SHOW_DESCRIPTION_IN_DETAILS;

    /**
     * Every branch sets it false, so after setSettingValues it can only be true if code outside
     * this method changes it.
     */
    public static boolean SHOW_SMALLCELLS;

    /**
     * False only in the three photo cases, which also set COLOR_ARRAY to an empty array; every
     * other branch sets it true and supplies five colours, so the flag and a non-empty palette
     * always go together.
     */
    public static boolean SHOW_COLORFULL_CELLS;
    /**
     * Assigned only by the default branch; for every named case it stays null unless something
     * outside this method sets it.
     */
    public static String CONTENT_BG_COLOR;

    /**
     * Holds five '#RRGGBB' strings in the text cases and default, and none in the three photo
     * cases. A caller that cycles through it by position, for example 7 % 5 = 2 for the third
     * colour, would divide by zero with the empty array, so length 0 has to be handled.
     */
    public static String[] COLOR_ARRAY;


    /**
     * Set to 1.0 in every branch. Being a double, it reads 0.0 if used before setSettingValues
     * runs.
     */
    public static double TEXT_SPACING_TITLE;

    /**
     * Set to 1.5 in every branch, half as much again as the title value of 1.0.
     */
    public static double TEXT_SPACING_DESCRIPTION;

    /**
     * 15.0 in every named case and 12.0 only in the default branch; among the three text-sizing
     * values, this is the only one that changes between branches.
     */
    public static double FONT_SIZE_DESCRIPTION;


    /**
     * True in every branch. The related PLAY_STORE_SKU is assigned only by french_quotes,
     * love_quotes and default, so in the other seventeen named cases the SKU keeps its prior
     * value, which is null on a first call.
     */
    public static boolean SHOW_IN_APP_PURCHASE;

    /**
     * True in every branch, so no configured flavour turns it off.
     */
    public static boolean SHOW_FACEBOOK_BTN;

    /**
     * False only in the three photo cases; true in every other case and in default.
     */
    public static boolean SHOW_SEARCH_TAB;

    /**
     * True in all twenty branches.
     */
    public static boolean SHOW_SHARE_ON_WHATSAPP_BUTTON;

    /**
     * True only in punjabi_quotes, punjabi_status and default; the other named cases set it false.
     */
    public static boolean SHOW_SHARE_ON_FB_BUTTON;



    /**
     * True in the three photo cases and in default, false in every text case.
     */
    public static boolean SHOW_FULL_SCREEN_BUTTON;

    //  SELECTED AND UNSELECTED IMAGES OF THE LATEST TAB
    public static Drawable LATEST_SELECTED_IMAGE;

    /**
     * Paired with LATEST_SELECTED_IMAGE. The text cases load the ic_status pair, the photo cases
     * the ic_photo pair, and default loads ic_video_active_3x with ic_latest. Both are looked up
     * once per setSettingValues call through its Context and are not refreshed until the method is
     * called again.
     */
    public static Drawable LATEST_UNSELECTED_IMAGE;


    /**
     * Assigned in twelve cases only: the love, inspirational, motivational, family, positive,
     * cute, funny, god, life, friendship, sad and thankyou quote labels. The other branches leave
     * it untouched, so after a first call it is null for them, and after a repeat call it keeps
     * the previous case's ID.
     */
    public static String CATEGORY_ID;

    /**
     * Set in every branch. The named cases use the bare domain form, while default assigns a link
     * that also carries a path.
     */
    public static String BRANCH_APP_LINK;

    /**
     * Has the same value in every branch.
     */
    public static String FACEBOOK_INVITE_LINK;

    /**
     * Matches Constants.APP_TYPE against nineteen labels, with default as a catch-all, and writes
     * that flavour's values into the static fields; it returns nothing. An unmatched label falls
     * to default rather than failing, while a null APP_TYPE makes the String switch throw
     * NullPointerException. The Context is used only for the drawable lookups. Example of a repeat
     * call: running love_quotes then french_quotes leaves CATEGORY_ID at the love_quotes ID,
     * because french_quotes never assigns it.
     */
    public static void setSettingValues(Context context){
        // A String switch compares with equals, so labels are case-sensitive: "French_quotes"
        // would not match the first case and would run the default branch.
        switch (Constants.APP_TYPE){
            // The only case with a French LOAD_MORE_TEXT and its own five-colour palette; it sets
            // PLAY_STORE_SKU to an empty literal and does not assign CATEGORY_ID or
            // CONTENT_BG_COLOR.
            case "french_quotes":

                LOAD_MORE_TEXT = "Lire la suite...";

                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                // Five colours that differ from the palette the other text cases and default
                // share.
                COLOR_ARRAY = new String[]{"#DE6262","#2D1645","#E91562","#F85032","#64F38C"};


                FONT_SIZE_DESCRIPTION = 15.0 ;

                // The ic_status pair, the same drawables used by every text case except default.
                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);

                APP_IDENTIFIER = "FrenchQuotesAndroid";

                APPLICATION_ID = "YOUR_APPLICATION_ID";

                SHOW_TITLE = false;

                SHOW_DESCRIPTION = true;

                SHOW_DESCRIPTION_IN_DETAILS = true;

                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;

                PLAY_STORE_SKU = "";

                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;

                SHOW_SHARE_ON_FB_BUTTON = false;

                SHOW_FULL_SCREEN_BUTTON = false;

                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";

                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";


                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";


                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";


                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";

                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                DEFAULT_EMAIL = "feedback@app-vendor.example";

                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;


                // Each case needs its break. Without this one, Java would fall through into
                // love_quotes and overwrite most of these values with that case's, including the
                // French LOAD_MORE_TEXT and the palette.
                break;

            // Matches french_quotes in every boolean and colour setting except the palette, and
            // adds an English LOAD_MORE_TEXT and a CATEGORY_ID. It leaves out only
            // CONTENT_BG_COLOR.
            case "love_quotes":


                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";


                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                APP_IDENTIFIER =  "LoveQuotesAndroid";
                APPLICATION_ID = "YOUR_APPLICATION_ID";

                // Among the twelve cases that set CATEGORY_ID, this ID and APP_IDENTIFIER are the
                // only assignments that vary between them, apart from love_quotes also setting
                // PLAY_STORE_SKU.
                CATEGORY_ID = "i9niNgz2D3";

                LOAD_MORE_TEXT = "Read more...";


                // HIDE OR SHOW TITLE AND DESCRIPTION IN CELLS
                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;

                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;

                // The palette shared by every text case except french_quotes, and by default.
                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};








                DEFAULT_EMAIL = "feedback@app-vendor.example";









                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";
                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;



                // love_quotes and french_quotes are the only named cases that assign
                // PLAY_STORE_SKU, and both assign the same empty literal.
                PLAY_STORE_SKU = "";


                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;

                SHOW_SHARE_ON_FB_BUTTON = false;

                SHOW_FULL_SCREEN_BUTTON = false;


                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";

                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);

                break;


            // Writes the same fields as love_quotes except PLAY_STORE_SKU. The statement order
            // differs from case to case, but each statement writes a different field from a
            // literal or a separate drawable lookup, so the order has no effect on the result.
            case "inspirational_quotes":


                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";


                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";


                CATEGORY_ID = "UhVWux9Pma";

                APP_IDENTIFIER = "InspirationalQuotesAndroid";
                APPLICATION_ID = "YOUR_APPLICATION_ID";


                LOAD_MORE_TEXT = "Read more...";




                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;

                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);




                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;


                SHOW_SHARE_ON_FB_BUTTON = false;



                SHOW_FULL_SCREEN_BUTTON = false;

                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";





                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";




                DEFAULT_EMAIL = "feedback@app-vendor.example";





                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;




                break;
            // A category case whose assignments match inspirational_quotes in everything but
            // CATEGORY_ID and APP_IDENTIFIER; the order of statements differs, not the values.
            case "motivational_quotes":


                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";


                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";

                CATEGORY_ID = "mAMEJdI3rg";

                APP_IDENTIFIER = "MotivationalQuotesAndroid";
                APPLICATION_ID = "YOUR_APPLICATION_ID";


                LOAD_MORE_TEXT = "Read more...";


                // HIDE OR SHOW TITLE AND DESCRIPTION IN CELLS
                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;

                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);




                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;


                SHOW_SHARE_ON_FB_BUTTON = false;



                SHOW_FULL_SCREEN_BUTTON = false;

                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";



                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";




                DEFAULT_EMAIL = "feedback@app-vendor.example";





                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;



                break;

            // Nothing is inherited between branches. A shared value such as THEME_RGB has to be
            // changed in every case that repeats it, and this case repeats all of them.
            case "family_quotes":


                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";



                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";

                CATEGORY_ID = "OauxEPgQdy";

                APP_IDENTIFIER = "FamilyQuotesAndroid";
                APPLICATION_ID = "YOUR_APPLICATION_ID";


                LOAD_MORE_TEXT = "Read more...";


                // HIDE OR SHOW TITLE AND DESCRIPTION IN CELLS
                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;

                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);




                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;


                SHOW_SHARE_ON_FB_BUTTON = false;



                SHOW_FULL_SCREEN_BUTTON = false;

                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";



                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";




                DEFAULT_EMAIL = "feedback@app-vendor.example";





                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;



                break;

            // Same field set and values as the other category cases. A new category flavour built
            // from this block would change only its label, CATEGORY_ID and APP_IDENTIFIER, and
            // still needs its own break.
            case "positive_quotes":


                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";


                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";



                CATEGORY_ID = "gRewVqyJfT";

                APP_IDENTIFIER = "PositiveQuotesAndroid";
                APPLICATION_ID = "YOUR_APPLICATION_ID";


                LOAD_MORE_TEXT = "Read more...";


                // HIDE OR SHOW TITLE AND DESCRIPTION IN CELLS
                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;

                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);




                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;


                SHOW_SHARE_ON_FB_BUTTON = false;



                SHOW_FULL_SCREEN_BUTTON = false;

                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";



                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";




                DEFAULT_EMAIL = "feedback@app-vendor.example";





                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;



                break;

            // Another category case with the same settings, apart from CATEGORY_ID and
            // APP_IDENTIFIER; here SHOW_FULL_SCREEN_BUTTON comes before the invite link and
            // Facebook share flag, which changes nothing.
            case "cute_quotes":


                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";


                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";



                CATEGORY_ID = "lHR5PO705i";

                APP_IDENTIFIER = "CuteQuotesAndroid";
                APPLICATION_ID = "YOUR_APPLICATION_ID";


                LOAD_MORE_TEXT = "Read more...";


                // HIDE OR SHOW TITLE AND DESCRIPTION IN CELLS
                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;

                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);




                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;

                SHOW_FULL_SCREEN_BUTTON = false;


                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";

                SHOW_SHARE_ON_FB_BUTTON = false;



                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";




                DEFAULT_EMAIL = "feedback@app-vendor.example";





                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;



                break;

            // Category case with the same settings, apart from CATEGORY_ID and APP_IDENTIFIER.
            case "funny_quotes":

                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";


                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";



                CATEGORY_ID = "v2L29NhQvw";

                APP_IDENTIFIER = "FunnyQuotesAndroid";
                APPLICATION_ID = "YOUR_APPLICATION_ID";


                LOAD_MORE_TEXT = "Read more...";


                // HIDE OR SHOW TITLE AND DESCRIPTION IN CELLS
                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;

                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);




                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;

                SHOW_FULL_SCREEN_BUTTON = false;


                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";

                SHOW_SHARE_ON_FB_BUTTON = false;



                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";




                DEFAULT_EMAIL = "feedback@app-vendor.example";





                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;



                break;

            // Category case with the shared text-case settings and its own CATEGORY_ID.
            case "god_quotes":

                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";


                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";



                CATEGORY_ID = "VEyE2WEKeY";

                APP_IDENTIFIER = "FunnyQuotesAndroid";
                APPLICATION_ID = "YOUR_APPLICATION_ID";


                LOAD_MORE_TEXT = "Read more...";


                // HIDE OR SHOW TITLE AND DESCRIPTION IN CELLS
                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;

                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);




                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;

                SHOW_FULL_SCREEN_BUTTON = false;


                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";

                SHOW_SHARE_ON_FB_BUTTON = false;



                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";




                DEFAULT_EMAIL = "feedback@app-vendor.example";





                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;



                break;

            // A text case with the shared category-case values but no CATEGORY_ID assignment, so
            // it keeps whatever CATEGORY_ID held before the call.
            case "english_status":
                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";


                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";


                APP_IDENTIFIER = "EnglishStatusAndroid";
                APPLICATION_ID = "YOUR_APPLICATION_ID";


                LOAD_MORE_TEXT = "Read more...";


                // HIDE OR SHOW TITLE AND DESCRIPTION IN CELLS
                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;

                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);




                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;

                SHOW_FULL_SCREEN_BUTTON = false;


                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";

                SHOW_SHARE_ON_FB_BUTTON = false;



                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";




                DEFAULT_EMAIL = "feedback@app-vendor.example";





                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;



                break;

            // Uses the same non-English LOAD_MORE_TEXT as punjabi_status and default, and unlike
            // the other quote cases turns the Facebook share button on; it assigns neither
            // CATEGORY_ID nor PLAY_STORE_SKU.
            case "punjabi_quotes":

    LOAD_MORE_TEXT = "ਪੂਰਾ ਵੇਖੋ...";
                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";


                APPLICATION_ID = "YOUR_APPLICATION_ID";



                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;

                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);




                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;


                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;

                SHOW_FULL_SCREEN_BUTTON = false;

                // One of three branches with this share button on: punjabi_quotes, punjabi_status
                // and default.
                SHOW_SHARE_ON_FB_BUTTON = true;

                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";




                DEFAULT_EMAIL = "feedback@app-vendor.example";





                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;

                // Assigned near the end of the case, which makes no difference because no
                // statement in the branch reads it.
                APP_IDENTIFIER = "PunjabiQuotesAndroid";

                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
               FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";


                // Stops fall-through into life_quotes, which would otherwise replace this case's
                // LOAD_MORE_TEXT and turn the Facebook share button back off.
                break;


            // Category case with the shared text-case values and its own CATEGORY_ID and
            // APP_IDENTIFIER.
            case "life_quotes":


                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

                CATEGORY_ID = "ftAlJc9vem";

                APP_IDENTIFIER = "LifeQuotesAndroid";
                APPLICATION_ID = "YOUR_APPLICATION_ID";


                LOAD_MORE_TEXT = "Read more...";


                // HIDE OR SHOW TITLE AND DESCRIPTION IN CELLS
                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;

                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);




                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;


                SHOW_SHARE_ON_FB_BUTTON = false;



                SHOW_FULL_SCREEN_BUTTON = false;

                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";

                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";



                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";




                DEFAULT_EMAIL = "feedback@app-vendor.example";





                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;



                break;
            // Category case. As in life_quotes, the full-screen flag comes before the invite link
            // here, with no effect on the result.
            case "friendship_quotes":

                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";

                CATEGORY_ID = "iWRn1OzczG";

                APP_IDENTIFIER = "FriendshipQuotesAndroid";
                APPLICATION_ID = "YOUR_APPLICATION_ID";


                LOAD_MORE_TEXT = "Read more...";


                // HIDE OR SHOW TITLE AND DESCRIPTION IN CELLS
                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;

                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);




                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;


                SHOW_SHARE_ON_FB_BUTTON = false;



                SHOW_FULL_SCREEN_BUTTON = false;

                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";


                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";




                DEFAULT_EMAIL = "feedback@app-vendor.example";





                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;



                break;

            // Category case with the shared values and its own CATEGORY_ID.
            case "sad_quotes":

                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";

                CATEGORY_ID = "JMLSHBDeiW";

                APP_IDENTIFIER = "FriendshipQuotesAndroid";
                APPLICATION_ID = "YOUR_APPLICATION_ID";


                LOAD_MORE_TEXT = "Read more...";


                // HIDE OR SHOW TITLE AND DESCRIPTION IN CELLS
                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;

                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);




                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;


                SHOW_SHARE_ON_FB_BUTTON = false;



                SHOW_FULL_SCREEN_BUTTON = false;

                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";


                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";




                DEFAULT_EMAIL = "feedback@app-vendor.example";





                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;



                break;

            // The last category case. Like the others, it assigns every field except
            // PLAY_STORE_SKU and CONTENT_BG_COLOR.
            case "thankyou_quotes":

                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";

                CATEGORY_ID = "5G3q4ahpgP";

                APP_IDENTIFIER = "ThankyouQuotesAndroid";
                APPLICATION_ID = "YOUR_APPLICATION_ID";


                LOAD_MORE_TEXT = "Read more...";


                // HIDE OR SHOW TITLE AND DESCRIPTION IN CELLS
                SHOW_TITLE = false;
                SHOW_DESCRIPTION = true;
                SHOW_DESCRIPTION_IN_DETAILS = true;
                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;

                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);




                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;
                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;


                SHOW_SHARE_ON_FB_BUTTON = false;



                SHOW_FULL_SCREEN_BUTTON = false;

                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";




                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";




                DEFAULT_EMAIL = "feedback@app-vendor.example";





                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = true;



                break;

            // The first of three photo cases, with french_quotes_photos and desi_photos.
            // Description text, the search tab and colourful cells are off, COLOR_ARRAY is empty,
            // the full-screen button is on, and the tab uses the ic_photo drawables.
            case "quotes_wallpaper":

                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";


                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

                APPLICATION_ID = "YOUR_APPLICATION_ID";

                LOAD_MORE_TEXT = "Read more...";

                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;

                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                DEFAULT_EMAIL = "feedback@app-vendor.example";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";

                SHOW_TITLE = false;

                // With SHOW_TITLE already false, turning this off means neither cell-text flag is
                // set in the photo cases.
                SHOW_DESCRIPTION = false;

                SHOW_DESCRIPTION_IN_DETAILS = false;

                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;


                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = false;

                // A zero-length array, matching SHOW_COLORFULL_CELLS being false above; indexing
                // it at any position throws ArrayIndexOutOfBoundsException.
                COLOR_ARRAY = new String[]{};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_photo_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_photo2);




                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = false;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;


                SHOW_SHARE_ON_FB_BUTTON = false;



                // Full-screen is on only in the photo cases and default.
                SHOW_FULL_SCREEN_BUTTON = true;

                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";




                APP_IDENTIFIER = "QuotesWallpaperAndroid";



                break;

            // Differs from quotes_wallpaper only in two places: it turns SHOW_ACCOUNT_KIT_LOGIN
            // on, the only named case to do so, and it uses a different DEFAULT_EMAIL.
            case "french_quotes_photos":

                APPLICATION_ID = "YOUR_APPLICATION_ID";

                APP_IDENTIFIER = "FrenchQuotesPhotosAndroid";

                // Together with default, one of only two branches that set this to true.
                SHOW_ACCOUNT_KIT_LOGIN = true;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;

                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";

                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE ="YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

                LOAD_MORE_TEXT = "Read more...";

                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                DEFAULT_EMAIL = "owner@mail.example";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";

                SHOW_TITLE = false;

                SHOW_DESCRIPTION = false;

                SHOW_DESCRIPTION_IN_DETAILS = false;

                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;


                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = false;

                COLOR_ARRAY = new String[]{};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_photo_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_photo2);




                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = false;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;


                SHOW_SHARE_ON_FB_BUTTON = false;



                SHOW_FULL_SCREEN_BUTTON = true;

                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";





                break;

            // A photo case like quotes_wallpaper, except for an empty large-banner ID and the same
            // DEFAULT_EMAIL as french_quotes_photos.
            case "desi_photos":

               APPLICATION_ID = "YOUR_APPLICATION_ID";

                APP_IDENTIFIER = "DesiPhotosAndroid";


                SHOW_ACCOUNT_KIT_LOGIN = false;
                USE_DEFAULT_ACCOUNT_KIT_THEME = true;



                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";


                // The only branch that assigns an empty string here; every other branch, default
                // included, uses the shared placement literal.
                FACEBOOK_AD_ID_BANNER_LARGE = "";

                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

                LOAD_MORE_TEXT = "Read more...";

                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                DEFAULT_EMAIL = "owner@mail.example";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";

                SHOW_TITLE = false;

                SHOW_DESCRIPTION = false;

                SHOW_DESCRIPTION_IN_DETAILS = false;

                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                FONT_SIZE_DESCRIPTION = 15.0 ;


                SHOW_SMALLCELLS = false;
                SHOW_COLORFULL_CELLS = false;

                COLOR_ARRAY = new String[]{};


                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_photo_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_photo2);




                SHOW_IN_APP_PURCHASE = true;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = false;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;


                SHOW_SHARE_ON_FB_BUTTON = false;



                SHOW_FULL_SCREEN_BUTTON = true;

                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";


                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";


                break;

            // A text case that, like punjabi_quotes, uses the non-English LOAD_MORE_TEXT and
            // enables the Facebook share button. It has its own DEFAULT_EMAIL and, like
            // punjabi_quotes, sets no CATEGORY_ID or PLAY_STORE_SKU.
            case "punjabi_status":

                BRANCH_APP_LINK = "http://YOUR_BRANCH_DOMAIN.app.link";

                APPLICATION_ID = "YOUR_APPLICATION_ID";

                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";

                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";

                DEFAULT_EMAIL = "sales@app-vendor.example";

                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";

                SHOW_TITLE = false;

                SHOW_DESCRIPTION = true;

                TEXT_SPACING_TITLE = 1.0;

                TEXT_SPACING_DESCRIPTION = 1.5;

                // The colour flag and the five-colour palette are set together, keeping the
                // pairing every branch follows.
                SHOW_COLORFULL_CELLS = true;
                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};

                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status_active2);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_status2);

                FONT_SIZE_DESCRIPTION = 15.0 ;

                LOAD_MORE_TEXT = "ਪੂਰਾ ਵੇਖੋ...";

                SHOW_DESCRIPTION_IN_DETAILS = true;

                SHOW_IN_APP_PURCHASE = true;

                SHOW_ACCOUNT_KIT_LOGIN = false;

                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;


                SHOW_SHARE_ON_FB_BUTTON = true;



                SHOW_FULL_SCREEN_BUTTON = false;

                USE_DEFAULT_ACCOUNT_KIT_THEME = true;

                SHOW_SMALLCELLS = false;

                APP_IDENTIFIER = "PunjabiStatusAndroid";


                break;

            // Runs for any APP_TYPE not matched above. It assigns every field except CATEGORY_ID.
            // It is the only branch that sets CONTENT_BG_COLOR, shows titles and uses a
            // description size of 12.0; besides french_quotes_photos, it is also the only one with
            // account-kit login on.
            default:

                APP_IDENTIFIER = "MultiPurposeAndroid";
                LOAD_MORE_TEXT = "ਪੂਰਾ ਵੇਖੋ...";
                // The only branch that gives PLAY_STORE_SKU a non-empty value.
                PLAY_STORE_SKU = "pakkafinal";
                SHOW_SMALLCELLS = false;
                SHOW_IN_APP_PURCHASE = true;
                TEXT_SPACING_TITLE = 1.0;
                TEXT_SPACING_DESCRIPTION = 1.5;

                APPLICATION_ID = "YOUR_APPLICATION_ID";

                THEME_RGB = "#1A191F";
                BACKGROUND_RGB = "#1A191F";
                PULL_TO_REFRESH_RGB = "#EFEFEF";


                // Smaller than the 15.0 every named case uses, a difference of 3.0.
                FONT_SIZE_DESCRIPTION = 12.0;
                // The only assignment of CONTENT_BG_COLOR in the method.
                CONTENT_BG_COLOR = "#000000";

                FACEBOOK_INVITE_LINK  = "https://fb.me/YOUR_APP_LINK_ID";


                // The only branch that turns cell titles on.
                SHOW_TITLE = true;

                USE_DEFAULT_ACCOUNT_KIT_THEME = true;

                SHOW_DESCRIPTION = true;
                SHOW_COLORFULL_CELLS = true;
                SHOW_ACCOUNT_KIT_LOGIN = true;
                SHOW_FACEBOOK_BTN = true;

                SHOW_SEARCH_TAB = true;

                PRIVACY_POLICY_URL = "http://app-vendor.example/privacypolicy.html";


                TERMS_CONDITIONS_URL = "http://app-vendor.example/terms.html";

                DEFAULT_EMAIL = "feedback@app-vendor.example";

                // Unlike the named cases' link, this one carries a path after the domain and uses
                // https.
                BRANCH_APP_LINK = "https://YOUR_BRANCH_DOMAIN.app.link/YOUR_LINK_ID";

                SHOW_FACEBOOK_BTN = true;

                SHOW_SHARE_ON_FB_BUTTON = true;

                SHOW_SHARE_ON_WHATSAPP_BUTTON = true;

                SHOW_FULL_SCREEN_BUTTON = true;

                SHOW_DESCRIPTION_IN_DETAILS = true;

                COLOR_ARRAY = new String[]{"#C40113","#FEB500","#B9146D","#00ACDE","#002B73"};


                // Default uses its own tab drawables, ic_video_active_3x and ic_latest, which
                // differ from both the status and photo pairs.
                LATEST_SELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_video_active_3x);

                LATEST_UNSELECTED_IMAGE = ContextCompat.getDrawable(context,R.drawable.ic_latest);


                FACEBOOK_AD_ID_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

                FACEBOOK_AD_ID_BANNER_LARGE = "YOUR_FACEBOOK_BANNER_LARGE_PLACEMENT_ID";
                // No break follows because default is the last label; a case added after it would
                // need a break here to stop default falling through into it.
                FACEBOOK_AD_ID_BANNER_SMALL = "YOUR_FACEBOOK_BANNER_SMALL_PLACEMENT_ID";


        }
    }










}
