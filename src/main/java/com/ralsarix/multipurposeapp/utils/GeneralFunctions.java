/*
 * Static helpers shared by the app's screens: keyboard and dialog handling, snackbar error
 * messages, fragment transaction setup, formatting of ISO timestamps, Glide image targets, AdMob
 * views built from the cached app config, version comparison, and two background Retrofit calls.
 * The class keeps no state of its own. It reads ApplicationGlobal.mUserId and Prefs, and
 * editInstallation writes the returned token and object id back into Prefs, which decides what the
 * next editInstallation call sends. showNetworkError and showRetrofitError both end in showSnack.
 * getAdView relies on getBannerDetails for its unit id, and checkVersionUpdate pads the version
 * lists before handing them to examineArray.
 */
package com.ralsarix.multipurposeapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.Pojo_Installation.AppInstallation;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.ralsarix.multipurposeapp.webservices.pojos.appConfigData.pojoAppConfigResult;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeneralFunctions {

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View focusView = activity.getCurrentFocus();
        //Only hide the keyboard if some view currently has focus
        if (focusView != null) {
            // HIDE_NOT_ALWAYS keeps the keyboard open when the user brought it up explicitly, so
            // only implicitly shown keyboards are closed.
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A null title falls back to "Alert". Because the dialog is not cancelable, back presses and
     * outside taps are ignored, and the positive button is the only way to close it.
     */
    public static void showOkDialog(@Nullable String title, Context context, String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(context)
                .setTitle(title == null ? "Alert" : title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.com_accountkit_button_ok), onClickListener)
                .show();
    }

    /**
     * Builds the transaction but never commits it, so the caller must call commit on the result.
     * The animation must be set before replace or add, because custom animations apply only to
     * operations added after them. An anim of 0, NO_ANIMATION or any unknown value keeps the
     * default transitions.
     */
    public static FragmentTransaction startFragmentTransaction(FragmentManager fragmentManager, Fragment fragment, String TAG,
                                                               int layoutId, boolean isreplace, boolean isAddToStack, int anim) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (anim) {
            case 0:
                break;
            case Constants.NO_ANIMATION:
                break;
            case Constants.ENTER_FROM_RIGHT_EXIT_FADE:
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.fadeout, R.anim.fadein, R.anim.slide_out_right);
                break;
            case Constants.ENTER_FROM_RIGHT_EXIT_RIGHT:
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case Constants.ENTER_FROM_BOTTOM_EXIT_BOTTOM:
                // The exit and pop-enter slots are 0, so only the entering fragment and the
                // fragment popped off later slide vertically.
                fragmentTransaction.setCustomAnimations(R.anim.bottom_up, 0, 0, R.anim.bottom_down);
                break;
            case Constants.ENTER_FROM_LEFT_EXIT_RIGHT:
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case Constants.ENTER_FROM_LEFT_EXIT_LEFT:
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            default:

        }

        // replace removes the fragments already in layoutId before adding this one. add leaves
        // them in place and puts the new fragment on top.
        if (isreplace)
            fragmentTransaction.replace(layoutId, fragment);
        else
            fragmentTransaction.add(layoutId, fragment);

        // Recording the transaction under TAG lets a back press reverse it, or lets a pop by that
        // name do so.
        if (isAddToStack)
            fragmentTransaction.addToBackStack(TAG);

        return fragmentTransaction;
    }

    /**
     * The paging cursor of a post list: the ISO publishedAt of its last post. The ad placeholder
     * rows from specifyViewType carry none and are passed over; null when the list holds no post.
     */
    public static String lastPublishedAt(List<PostsResult> list) {
        // Scans from the end, so the last real post wins. For example, [post A, ad, post B, ad]
        // yields B's iso. An empty list or a list of only ads ends the loop and gives null.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).publishedAt != null) {
                return list.get(i).publishedAt.iso;
            }
        }
        return null;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as offline. Only an active network that
        // reports connected gives true.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * For an activity, the snackbar is anchored on its flContainer view. For a view, it is
     * anchored on that view. Any other object, including null, shows nothing.
     */
    public static void showNetworkError(@Nullable Object object, boolean isContainer) {
        if (object instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) object;
            showSnack(activity.findViewById(R.id.flContainer), activity.getString(R.string.msg_network_error), true, isContainer);
        } else if (object instanceof View) {
            View view = (View) object;
            showSnack(view, view.getContext().getString(R.string.msg_network_error), true, isContainer);
        }
    }

    /**
     * Same dispatch as showNetworkError, but shows the Retrofit error text.
     */
    public static void showRetrofitError(@Nullable Object object, boolean isContainer) {
        if (object instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) object;
            showSnack(activity.findViewById(R.id.flContainer), activity.getString(R.string.msg_retrofit_error), true, isContainer);
        } else if (object instanceof View) {
            View view = (View) object;
            showSnack(view, view.getContext().getString(R.string.msg_retrofit_error), true, isContainer);
        }
    }

    /**
     * isContainer switches to a white background with theme-colored text and action. Otherwise the
     * default background is kept and the text and action are white. Any exception is printed and
     * swallowed, and no snackbar appears, for example when Snackbar.make finds no suitable parent
     * for the view.
     */
    public static void showSnack(View view, String msg, boolean showAction, boolean isContainer) {
        try {
            final Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();

            if (isContainer) {
                sbView.setBackgroundColor(ContextCompat.getColor(view.getContext(), android.R.color.white));
            }

            // snackbar_text is the design library's id for the message TextView inside the
            // snackbar view.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);

            if (isContainer) {
                textView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.app_theme_color));
            } else {
                textView.setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.white));
            }

            // Lets longer error messages wrap onto up to three lines.
            textView.setMaxLines(3);

            if (showAction) {
                snackbar.setAction(view.getContext().getString(R.string.action_okay), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The snackbar is captured as a final local so the action can dismiss it
                        // early instead of waiting out LENGTH_LONG.
                        snackbar.dismiss();
                    }
                });

                if (isContainer) {
                    snackbar.setActionTextColor(ContextCompat.getColor(view.getContext(), R.color.app_theme_color));
                } else {
                    snackbar.setActionTextColor(ContextCompat.getColor(view.getContext(), android.R.color.white));
                }
            }
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the dialog without showing it, so the caller must show and dismiss it. It is not
     * cancelable, so the back button cannot close it while work is running.
     */
    public static Dialog createProgressDialog(Context context) {
        Dialog progressDialog = new Dialog(context);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_progress_bar);
        progressDialog.setCancelable(false);

        return progressDialog;
    }

    /**
     * Only the first occurrence of spannedString becomes clickable, and the given spannable is
     * changed in place and returned. For example, "Agree to Terms" with "Terms" gets the span over
     * 9 to 14. If the text is not found, the span is not set and the spannable comes back
     * unchanged.
     */
    public static SpannableString setSpannableString(SpannableString spannable, String spannedString, ClickableSpan clickableSpan) {
        String str = spannable.toString();
        int startIndexOfLink = str.indexOf(spannedString);

        if (startIndexOfLink != -1)
            spannable.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + spannedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Returns null when external storage is not mounted or the directory cannot be made.
     * IOException from creating the file goes to the caller.
     */
    public static File setUpImageFile(String mainPath) throws IOException {
        // Create an image file name
        String imageFileName = "IMG_" + System.currentTimeMillis() + "_";
        String state = Environment.getExternalStorageState();
        File imageFile = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File dir = new File(mainPath);
            // mkdirs also returns false when the directory already exists, so the exists check
            // tells an existing directory apart from a real failure. Log here is this package's
            // Log class, not android.util.Log.
            if (dir != null && !dir.mkdirs()) {
                if (!dir.exists()) {
                    Log.d("CameraSample", "failed to create directory");
                    return null;
                }
            }
            // createTempFile inserts random characters between prefix and suffix, giving a unique
            // name such as IMG_<millis>_<random>.jpg.
            imageFile = File.createTempFile(imageFileName, ".jpg", dir);
        }
        return imageFile;
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * A Glide target that wraps each loaded bitmap in a RoundedBitmapDrawable clipped to a circle
     * before setting it on iv.
     */
    public static BitmapImageViewTarget getCircular(final Context context, final ImageView iv) {
        return new BitmapImageViewTarget(iv) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                iv.setImageDrawable(circularBitmapDrawable);
            }
        };
    }

    /**
     * Same as getCircular, but with a fixed corner radius of 10 pixels, not dp, so the rounding
     * looks smaller on denser screens.
     */
    public static BitmapImageViewTarget getRounded(final Context context, final ImageView iv) {
        return new BitmapImageViewTarget(iv) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable roundedBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                roundedBitmapDrawable.setCornerRadius(10.0f);
                iv.setImageDrawable(roundedBitmapDrawable);
            }
        };
    }

    /**
     * getDate treats the 'Z' as a literal, so the UTC time is read as device-local time. Adding
     * the zone offset, plus DST when it applies to that date, restores the real instant. For
     * example, 10:00Z on a UTC+05:30 device parses as 04:30 UTC, and adding 5.5 h gives back 10:00
     * UTC. The 1000 ms minimum resolution allows spans as small as seconds. An unparseable string
     * returns "".
     */
    public static String getHoursAgo(String date_value) {

        Date date = getDate(date_value);
        if (date == null)
            return "";
        TimeZone tz = TimeZone.getDefault();
        int currentOffsetFromUTC = tz.getRawOffset()
                + (tz.inDaylightTime(date) ? tz.getDSTSavings() : 0);

        CharSequence timePassedString = DateUtils.getRelativeTimeSpanString(
                date.getTime() + currentOffsetFromUTC, System.currentTimeMillis(), 1000);

        return timePassedString + "";
    }

    /**
     * Parses in the device's default zone because the pattern reads no zone from the string. A
     * ParseException is printed and yields null.
     */
    private static Date getDate(String date) {
        SimpleDateFormat mainformat =
                new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss.SSS'Z'", Locale.getDefault());
        Date dt1 = null;

        try {
            dt1 = mainformat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dt1;
    }

    public static String getYoutubeThumbnail(String videoId) {

        // Builds the URL of frame 0 of the video's thumbnail images from the given id.
        return "http://img.youtube.com/vi/" + videoId + "/" + 0 + ".jpg";
    }

    /**
     * Unlike getHoursAgo, no zone offset is applied, so the date is shown as written in the
     * string, for example in the form "05 Mar, 2021". Input that cannot be parsed is returned
     * unchanged.
     */
    public static String convertDateFormat(String date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        Date d = null;

        try {
            d = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DateFormat df1 = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        return d != null ? df1.format(d) : date;
    }

    public static String convertTimeFormat(String date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        Date d = null;

        try {
            d = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 12-hour clock with a locale-dependent marker. For example, 14:05 in the string gives
        // "02:05 PM".
        DateFormat df1 = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        return d != null ? df1.format(d) : date;
    }

    /**
     * An empty mUserId counts as logged out. In that case the login flow is opened as a side
     * effect and false is returned.
     */
    public static boolean checkIfLogin(AppCompatActivity activity) {

        boolean isLogged = true;
        if (ApplicationGlobal.mUserId.isEmpty()) {
            showLogin(activity);
            isLogged = false;
        }
        return isLogged;
    }

    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://page/" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            uri = Uri.parse("https://www.facebook.com/" + url);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void showLogin(AppCompatActivity context) {
        // Open MainActivity and ask it to show the login.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("login_required", true);
        context.startActivity(intent);
        // This must come right after startActivity for the flip animation to replace the default
        // transition.
        context.overridePendingTransition(R.anim.flip_in, R.anim.flip_out);
    }

    /**
     * Looks up the ad unit id in the app config that Prefs caches under "app_config". Small and
     * large banners share admobBanner. A missing config, a missing field or an unknown type gives
     * "".
     */
    public static String getBannerDetails(Context context, String bannerType) {
        pojoAppConfigResult data = Prefs.with(context).getAppConfigData("app_config");
        String item = "";
        switch (bannerType) {

            case "admobBannerSmall":
                if (data != null && data.admobBanner != null) {
                    item = data.admobBanner;
                }
                break;
            case "admobBannerLarge":
                if (data != null && data.admobBanner != null) {
                    item = data.admobBanner;
                }
                break;
            case "admobInterstitial":
                if (data != null && data.admobInterstitial != null) {
                    item = data.admobInterstitial;
                }
                break;
            case "admobNative":
                if (data != null && data.admobNative != null) {
                    item = data.admobNative;
                }
                break;
        }
        return item;
    }

    /**
     * The ad size and unit id are set before loadAd, as AdView requires. The small banner uses
     * SMART_BANNER, while the large banner and native both use MEDIUM_RECTANGLE.
     */
    public static AdView getAdView(Context context, String type) {
        String item = getBannerDetails(context, type);

        AdView adView = new AdView(context);
        switch (type) {
            case "admobBannerSmall":
                adView.setAdSize(AdSize.SMART_BANNER);
                break;
            case "admobBannerLarge":
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                break;
            case "admobNative":
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                break;
        }
        adView.setAdUnitId(item);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return adView;
    }

    /**
     * Returns true when newer is a later version than older, and false when either string is
     * empty. Both are split on dots, the shorter list is padded with "0", and the parts are
     * compared as integers. For example, "1.2" against "1.10" gives 10 > 2, which is true. A
     * non-numeric part makes Integer.parseInt throw NumberFormatException, which is not caught
     * here.
     */
    public static boolean checkVersionUpdate(String older, String newer) {

        boolean isVersionUpdated = false;
        if (older.length() == 0 || newer.length() == 0) {
            return false;
        }

        List<String> newVerList = Arrays.asList(newer.split("\\."));
        List<String> oldVerList = Arrays.asList(older.split("\\."));

        int diff = newVerList.size() - oldVerList.size();
        List<String> paddedList = new ArrayList<>();
        if (diff > 0) {
            paddedList.addAll(oldVerList);
            // pad the shorter old version with zeros
            for (int i = 0; i < diff; i++) {
                paddedList.add("0");
            }
            isVersionUpdated = examineArray(paddedList, newVerList, diff);
        } else if (diff < 0) {
            paddedList.addAll(newVerList);
            // pad the shorter new version with zeros
            for (int i = 0; i < -diff; i++) {
                paddedList.add("0");
            }
            isVersionUpdated = examineArray(oldVerList, paddedList, diff);
        } else {
            isVersionUpdated = examineArray(oldVerList, newVerList, diff);
        }

        return isVersionUpdated;
    }

    /**
     * Walks the parts in pairs and stops at the first one that differs. If every part is equal,
     * the result comes from diff alone: true only when newer had more parts, so "1.2" against
     * "1.2.0" gives true. Both lists must be at least oldList's length, which the padding in
     * checkVersionUpdate ensures.
     */
    public static boolean examineArray(List<String> oldList, List<String> newList, int diff) {
        boolean newVersionGreater = false;
        for (int i = 0; i < oldList.size(); i++) {
            if (Integer.parseInt(newList.get(i)) > Integer.parseInt(oldList.get(i))) {
                newVersionGreater = true;
                break;
            } else if (Integer.parseInt(newList.get(i)) < Integer.parseInt(oldList.get(i))) {
                newVersionGreater = false;
                break;
            } else {
                if (diff > 0) {
                    newVersionGreater = true;
                } else {
                    newVersionGreater = false;
                }
            }
        }
        return newVersionGreater;
    }

    /**
     * Builds the installation form and sends it asynchronously, and the method returns at once.
     * The map allows a null objectId when nothing has been stored yet. appVersion is always sent
     * as "1.0", and sku is added only when given.
     */
    public static void editInstallation(final Context context, String SKU) {
        final HashMap<String, String> hashMap = new HashMap<>();
        final Prefs prefs = Prefs.with(context);
        // deviceToken is sent when no installation id is stored yet or the stored one differs
        // from the current token.
        if (prefs.getString("installation_id", null) == null
                || !prefs.getString("installation_id", null)
                .equalsIgnoreCase(FirebaseInstanceId.getInstance().getToken())) {
            hashMap.put("deviceToken", FirebaseInstanceId.getInstance().getToken());
        }

        hashMap.put("userId", ApplicationGlobal.mUserId);
        hashMap.put("appVersion", "1.0");
        hashMap.put("timeZone", getTimezone());
        hashMap.put("objectId", prefs.getString("installation_object_id", null));
        if (SKU != null) {
            hashMap.put("sku", SKU);
        }

        Call<AppInstallation> call = RestClient.getRestClient().apiEditInstallation(hashMap);
        call.enqueue(new Callback<AppInstallation>() {
            @Override
            public void onResponse(Call<AppInstallation> call, Response<AppInstallation> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The stored token is compared on the next call so that an unchanged
                    // deviceToken is left out. The stored object id is sent back as objectId.
                    prefs.save("installation_id", response.body().result.deviceToken);
                    prefs.save("installation_object_id", response.body().result.objectId);
                }
            }

            @Override
            public void onFailure(Call<AppInstallation> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Reports one push interaction, with its id as objectId and the given parameter, in the
     * background. The outcome is only logged, through this package's Log class, and nothing is
     * retried.
     */
    public static void incrementPushData(String pushInteractionID, String parameter) {
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("appVersion", "1.0");
        hashMap.put("timeZone", GeneralFunctions.getTimezone());
        hashMap.put("objectId", pushInteractionID);
        hashMap.put("parameter", parameter);

        Call<Object> call = RestClient.getRestClient().apiIncPush(hashMap);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.body() != null && response.isSuccessful()) {
                    Log.e("pushInc", "done");
                } else {
                    Log.e("pushInc", "error");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                Log.e("pushInc", "failed");
            }
        });
    }
}
