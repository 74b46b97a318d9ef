/*
 * Shows posts one at a time in a horizontal pager built from a list that the launching intent
 * selects, and lets the user favourite, share, flag, delete or enlarge the post on screen. The
 * field postData follows the page that has settled in view. The scroll listener and the delete
 * handler reassign it, and hideShowImages then redraws the toolbar icons, so every button acts on
 * that post. Server calls run asynchronously through RestClient, and on success they post a
 * CommonEvent on EventBus with the changed post or the deleted id. When ads are on, a Facebook
 * banner loads first, and an AdMob banner and interstitial take over if it fails.
 */
package com.ralsarix.multipurposeapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.adapters.PostAdapter;
import com.ralsarix.multipurposeapp.adapters.PostsDetailAdapter;
import com.ralsarix.multipurposeapp.dialogs.FullScreenDialog;
import com.ralsarix.multipurposeapp.interfaces.FacebookLoginListener;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.FacebookLogin;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.Log;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.utils.SnappyRecyclerView;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoAddActivity;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PostDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public static boolean isVideoPlayedInWebView;
    public static String isVideoPlayedInWebViewId;
    private Toolbar toolbar;
    /**
     * Toolbar icons whose visibility and heart image hideShowImages resets for each post. For any
     * one post, only one of ivEditPost and ivFlagPost is visible.
     */
    private ImageView ivFav, ivShare, ivFlagPost, ivFacebook, ivFullScreen, ivWhatsApp, ivEditPost;
    private RelativeLayout rlAddLayout;
    private AppCompatActivity activity;
    private AdView adView;
    /**
     * Holds the Facebook banner placement id at first. The banner's error handler switches it to
     * the "admobBannerSmall" key before asking GeneralFunctions for an AdMob banner.
     */
    private String adType;
    private SnappyRecyclerView recyclerView;
    private PostsDetailAdapter itemAdapter;
    /**
     * The post that the toolbar buttons act on. It starts as the tapped post and follows the pager
     * after each scroll that settles and after each deletion.
     */
    private PostsResult postData;
    /**
     * This same list object is handed to PostsDetailAdapter. Removals made in apiDeletePost
     * therefore reach the pager after notifyDataSetChanged, with no copy to keep in sync.
     */
    private List<PostsResult> postsList;
    private Prefs mPrefs;
    private CallbackManager callbackManager;
    private FacebookLogin facebookLogin;
    private InterstitialAd mInterstitialAd;
    /**
     * Set when neither the Facebook nor the AdMob banner can be shown. It stops onResume from
     * bringing back an empty banner area.
     */
    private boolean adHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // Status bar colouring exists only from Lollipop on. The translucent flag is cleared and
        // system bar drawing is enabled so that setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (SettingsFile.THEME_RGB != null) {
                window.setStatusBarColor(Color.parseColor(SettingsFile.THEME_RGB));
            }
        }

        // init finds the views, so it must run before setListener attaches click handlers to them.
        // It also creates facebookLogin, which onActivityResult later uses.
        init();
        callbackManager = CallbackManager.Factory.create();
        setListener();
        findViewById(R.id.mainLL).setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
        recyclerView.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
        rlAddLayout.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the banner while the activity is in the background. onResume shows it again only
        // when ads are enabled and no failed banner hid it.
        rlAddLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MainActivity.SHOW_ADS && !adHidden) rlAddLayout.setVisibility(View.VISIBLE);
    }


    private void initialiseViews() {
        toolbar = findViewById(R.id.toolbar);
        ivFav = findViewById(R.id.ivFav);
        ivShare = findViewById(R.id.ivShare);
        rlAddLayout = findViewById(R.id.rlAddLayout);
        ivFacebook = findViewById(R.id.ivFacebook);
        ivFullScreen = findViewById(R.id.ivFullScreen);
        ivWhatsApp = findViewById(R.id.ivWhatsApp);
        ivFlagPost = findViewById(R.id.ivFlagPost);
        recyclerView = findViewById(R.id.recyclerView);
        ivEditPost = findViewById(R.id.ivEditPost);
    }

    @Override
    public void onDestroy() {
        // The Facebook AdView is released before the activity goes. adView stays null when ads
        // were off in init.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    /**
     * Runs in a fixed order: views, then ads, then the post list and the chosen post, then the
     * icons for that post, then the view-count call, then the pager. apiIncrementPostViews and
     * setData both read postData, so it must already be set.
     */
    private void init() {
        initialiseViews();
        facebookLogin = new FacebookLogin(this, this);
        this.activity = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mPrefs = Prefs.with(activity);
        findViewById(R.id.ivBack).setOnClickListener(this);// Back Button
        if (MainActivity.SHOW_ADS) {
            adType = SettingsFile.FACEBOOK_AD_ID_BANNER_SMALL;
            // A 50dp-high Facebook banner is added to the banner area before loading, so it
            // appears there as soon as it fills.
            adView = new AdView(activity, adType, AdSize.BANNER_HEIGHT_50);
            rlAddLayout.addView(adView);
            AdSettings.addTestDevice("61f4adb704f535f192bc177bf0a43fa1");
            adView.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    Log.e("error", adError.getErrorMessage());
                    // Fall back to an AdMob banner when the Facebook banner fails
                    adType = "admobBannerSmall";
                    // The AdMob fallback needs stored app config, ads still enabled and an AdMob
                    // banner id for the key. Without all three, the banner area stays hidden for
                    // the rest of this activity. The interstitial is loaded only on this fallback
                    // path.
                    if (mPrefs.getAppConfigData("app_config") != null && MainActivity.SHOW_ADS && GeneralFunctions.getBannerDetails(PostDetailActivity.this, adType) != null) {
                        rlAddLayout.addView(GeneralFunctions.getAdView(PostDetailActivity.this, "admobBannerSmall"));
                        loadInterstitial();
                    } else {
                        adHidden = true;
                        rlAddLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    Log.e("loaded", "loaded");
                }
            });
            adView.loadAd();
        }


        // Two launch forms exist. "pos" together with "type" picks a list and an index in it.
        // "post_details" carries one Parcelable post. The lines after this block read postData, so
        // one of the two extras must be present.
        if (getIntent().hasExtra("pos")) {
            Log.e("type of posts", getIntent().getStringExtra("type"));
            // "type" must accompany "pos", because a switch on a null String throws
            // NullPointerException.
            switch (getIntent().getStringExtra("type")) {
                case "fav":
                    postsList = mPrefs.getPosts("favorites");
                    break;
                case "user":
                // The "user" and "cat" types both read the "catList" extra as JSON. The TypeToken
                // keeps the element type, so Gson builds PostsResult objects rather than maps.
                case "cat":
                    Type type = new TypeToken<List<PostsResult>>() {
                    }.getType();
                    postsList = new Gson().fromJson(getIntent().getStringExtra("catList"), type);
                    break;
                case "recent search":
                    Type type2 = new TypeToken<List<PostsResult>>() {
                    }.getType();
                    postsList = new Gson().fromJson(getIntent().getStringExtra("List"), type2);
                    break;
                default:
                    // Any other type string is used directly as the prefs key of a stored post
                    // list.
                    postsList = mPrefs.getPosts(getIntent().getStringExtra("type"));
                    break;
            }
            // The post is picked before ad rows are dropped, so "pos" indexes the list as sent, ad
            // rows included. Example: with [A, ad, B] and pos 2, B is picked; the ad row is then
            // removed and indexOf later finds B at 1. Walking the list backwards keeps the indices
            // still to visit from shifting after each removal.
            postData = postsList.get(getIntent().getIntExtra("pos", 0));
            // The lists' ad rows (viewType 4) hold no post, so the pager shows the posts alone.
            for (int i = postsList.size() - 1; i >= 0; i--)
                if (postsList.get(i).viewType == Constants.TYPE_LOAD_AD)
                    postsList.remove(i);
        } else if (getIntent().hasExtra("post_details")) {
            // A single post opens as a one-entry list, so the pager and the delete logic work the
            // same for both launch forms.
            postData = getIntent().getParcelableExtra("post_details");
            postsList = new ArrayList<>();
            postsList.add(postData);
        }

        hideShowImages(postData);
        apiIncrementPostViews();
        // The tapped post's place among the posts; with "post_details" it is the only entry.
        setData(postsList.indexOf(postData));
    }

    /**
     * Sets the toolbar icons for the given post: full-screen, owner-only edit versus flag, the
     * sharing buttons and the filled or empty heart.
     */
    private void hideShowImages(PostsResult postData) {
        // Full-screen appears only for image or news posts that have media, and only when settings
        // allow it. This is also what keeps ivFullScreen's click from reading null media. type
        // must be non-null here whenever media is set.
        if (postData.media != null && (postData.type.equalsIgnoreCase("image") || postData.type.equalsIgnoreCase("news"))) {
            if (SettingsFile.SHOW_FULL_SCREEN_BUTTON) {
                ivFullScreen.setVisibility(View.VISIBLE);
            } else {
                ivFullScreen.setVisibility(View.GONE);
            }
        } else {
            ivFullScreen.setVisibility(View.GONE);
        }


        // The owner, matched case-insensitively against the signed-in user id, gets the delete
        // entry point. Everyone else, and any post without a user, gets the flag icon instead.
        if (postData.user != null && postData.user.objectId.equalsIgnoreCase(ApplicationGlobal.mUserId)) {
            ivEditPost.setVisibility(View.VISIBLE);
            ivFlagPost.setVisibility(View.GONE);
        } else {
            ivFlagPost.setVisibility(View.VISIBLE);
            ivEditPost.setVisibility(View.GONE);
        }

        // The Facebook share icon is hidden for every post.
        ivFacebook.setVisibility(View.GONE);

        if (SettingsFile.SHOW_SHARE_ON_WHATSAPP_BUTTON) {
            ivWhatsApp.setVisibility(View.VISIBLE);
        } else {
            ivWhatsApp.setVisibility(View.GONE);
        }

        if (postData.myFavourite) {
            ivFav.setImageResource(R.drawable.ic_heart_fill);
        } else {
            ivFav.setImageResource(R.drawable.ic_heart_empty);
        }

    }


    /**
     * Builds an AdMob request that registers a test device and loads it into mInterstitialAd. It
     * is only called after loadInterstitial has created that object.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("F6D1399C17C2E4D358F6273B74DBE8DE")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Creates the interstitial only when an AdMob interstitial unit id is stored. Nothing is
     * created when the lookup returns null.
     */
    public void loadInterstitial() {
        String data = GeneralFunctions.getBannerDetails(this, "admobInterstitial");
        if (data != null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(data);
            requestNewInterstitial();
            // Requests a new ad each time one is closed, so a loaded interstitial is ready again.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
        }
    }

    /**
     * Builds the horizontal pager over postsList and jumps to pos. It also attaches a listener
     * that moves postData to whichever page is fully visible once scrolling stops.
     */
    private void setData(int pos) {
        itemAdapter = new PostsDetailAdapter(postsList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds one to the view count locally before the adapter binds, so the first page shows the
        // count including this visit. apiIncrementPostViews only counts it on the server and then
        // broadcasts this same postData object.
        itemAdapter.postsResults.get(pos).views++;
        recyclerView.setAdapter(itemAdapter);
        recyclerView.scrollToPosition(pos);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // findFirstCompletelyVisibleItemPosition returns -1 when no page is fully in view,
                // and the i >= 0 check skips that case. Acting only on SCROLL_STATE_IDLE changes
                // postData once per settled swipe. For example, swiping from page 0 to page 1 ends
                // idle with i = 1, so postData becomes postsList.get(1).
                int i = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && i >= 0) {
                    postData = postsList.get(i);
                    hideShowImages(postData);
                }
            }
        });

    }


    /**
     * Only the toolbar icons are wired here. The back button is wired in init.
     */
    private void setListener() {
        ivFav.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivFullScreen.setOnClickListener(this);
        ivWhatsApp.setOnClickListener(this);
        ivEditPost.setOnClickListener(this);
        ivFlagPost.setOnClickListener(this);
    }


    /**
     * Asks the server to count one view of the post shown at launch. On success it posts a
     * CommonEvent with postData for other screens. When offline it only shows the network error
     * and does not retry.
     */
    private void apiIncrementPostViews() {
        if (GeneralFunctions.isOnline(activity)) {
            Call<PojoAddActivity> call = RestClient.getRestClient().apiIncrementPostView(postData.objectId);
            call.enqueue(new retrofit2.Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        EventBus.getDefault().post(new CommonEvent(postData));
                    } else {
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }


    /**
     * value decides whether the local favourites count goes up on success. onClick always passes
     * true.
     */
    private void apiFavoritePost(final boolean value) {
        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("appVersion", "1.0");
            data.put("timeZone", GeneralFunctions.getTimezone());
            data.put("postId", postData.objectId);
            // The reply applies to this post, even when the pager has moved on meanwhile.
            final PostsResult post = postData;

            // categoryId is sent only when a category is configured, and it is left out of the
            // request otherwise.
            if (SettingsFile.CATEGORY_ID != null) {
                data.put("categoryId", SettingsFile.CATEGORY_ID);
            }

            Call<PojoAddActivity> call = RestClient.getRestClient().apiAddFavorite(data);
            call.enqueue(new retrofit2.Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    // On success the captured post is marked, counted, saved to the favourites
                    // prefs and broadcast. The heart icon changes only if that same object is
                    // still postData, so a reply that arrives after a swipe does not mark the
                    // wrong page.
                    if (response.isSuccessful() && response.body() != null) {
                        post.myFavourite = true;
                        if (value) post.favourites++;
                        PostAdapter.addREmoveFavFromPrefs(activity, true, post);
                        if (post == postData) ivFav.setImageResource(R.drawable.ic_heart_fill);
                        EventBus.getDefault().post(new CommonEvent(post));
                    } else {
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }


    /**
     * Mirrors apiFavoritePost: it removes the favourite on the server, and on success it clears
     * the flag, lowers the count by one, updates prefs and broadcasts. The heart is redrawn only
     * if the post is still on screen.
     */
    private void apiUnFavoritePost() {
        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("postId", postData.objectId);
            final PostsResult post = postData;
            if (SettingsFile.CATEGORY_ID != null) {
                data.put("categoryId", SettingsFile.CATEGORY_ID);
            }

            Call<PojoAddActivity> call = RestClient.getRestClient().apiDeleteFavorite(data);
            call.enqueue(new retrofit2.Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        post.myFavourite = false;
                        post.favourites--;
                        PostAdapter.addREmoveFavFromPrefs(activity, false, post);
                        if (post == postData) ivFav.setImageResource(R.drawable.ic_heart_empty);
                        EventBus.getDefault().post(new CommonEvent(post));
                    } else {
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }


    // _OnClick Here=========================================================================================================================================
    @Override
    public void onClick(View view) {

        // Each case acts on postData, which is the page settled in the pager, not always the post
        // first opened.
        switch (view.getId()) {

            case R.id.ivFav:
                // Favouriting requires a login. The post's current myFavourite value picks whether
                // this is an add or a removal, so one icon toggles both ways.
                if (GeneralFunctions.checkIfLogin(activity)) {
                    if (postData.myFavourite) {
                        apiUnFavoritePost();
                    } else {
                        apiFavoritePost(true);
                    }
                }
                break;

            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.ivShare:
                // A fresh ACTION_SEND intent with no package set lets the chooser offer every app
                // that can receive the share.
                sharePostByType(postData.type, new Intent(android.content.Intent.ACTION_SEND));
                break;


            case R.id.ivFacebook:
                // Image posts upload the photo through the Graph API. Text posts with a link go
                // through ShareDialog as a link share, and text posts without a link are posted as
                // a feed message. Every other type uses the link share.
                switch (postData.type) {
                    case "image":
                        sharePhotoToFacebookWithoutApp(true);
                        break;
                    case "text":
                        if (postData.link != null && postData.link.length() > 0) {
                            shareToFbWall();
                        } else {
                            sharePhotoToFacebookWithoutApp(false);
                        }
                        break;
                    default:
                        shareToFbWall();
                        break;
                }

                break;

            case R.id.ivWhatsApp:
                Intent share = new Intent(Intent.ACTION_SEND);
                // setPackage limits the share intent to that one app. The app must be installed,
                // or only a snackbar is shown.
                if (isPackageExisted("com.whatsapp")) {
                    share.setPackage("com.whatsapp");
                    sharePostByType(postData.type, share);
                } else {
                    GeneralFunctions.showSnack(findViewById(R.id.mainLL), getString(R.string.whatsApp_not_found), true, false);
                }
                break;

            case R.id.ivFlagPost:
                if (GeneralFunctions.checkIfLogin(activity)) {
                    showBottomSheet();
                }
                break;

            case R.id.ivEditPost:
                // The edit icon, which only the owner sees, offers deletion only, behind a
                // confirmation dialog.
                showDeleteDialog();
                break;

            case R.id.ivFullScreen:
                // media is non-null here because hideShowImages shows this icon only for posts
                // that have media.
                FullScreenDialog dialog = FullScreenDialog.newInstance(postData.media.url, false);
                dialog.show(activity.getSupportFragmentManager(), "");
                break;


        }
    }

    /**
     * Asks for confirmation. Only "Yes" starts apiDeletePost, and both buttons dismiss the dialog.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("Delete Post")
                .setMessage("Do you really want to delete this post?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        apiDeletePost();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Deletes postData on the server. On success it broadcasts the deleted id, removes the post
     * from the shared list, moves postData to a neighbouring post and refreshes the pager. It
     * closes the screen when no posts remain and lowers postCount in the saved user data.
     */
    private void apiDeletePost() {
        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("appVersion", "1.0");
            data.put("timeZone", GeneralFunctions.getTimezone());
            data.put("objectId", postData.objectId);

            Call<Object> call = RestClient.getRestClient().apiDeletePost(data);
            call.enqueue(new retrofit2.Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        EventBus.getDefault().post(new CommonEvent(postData.objectId, true));
                        // The neighbour is chosen by position after removal. Example: in [A, B,
                        // C], deleting C at i = 2 leaves size 2, and since i equals the size,
                        // postData becomes B, the last entry. Deleting A at i = 0 makes postData
                        // the new index 0, which is B. The break stops after the first id match.
                        for (int i = 0; i < postsList.size(); i++) {
                            if (postsList.get(i).objectId.equalsIgnoreCase(postData.objectId)) {
                                postsList.remove(i);
                                if (postsList.size() != 0) {
                                    if (i == (postsList.size())) {
                                        postData = postsList.get(postsList.size() - 1);
                                    } else {
                                        postData = postsList.get(i);
                                    }
                                }
                                break;
                            }
                        }
                        hideShowImages(postData);
                        itemAdapter.notifyDataSetChanged();
                        if (postsList.size() == 0) {
                            activity.finish();
                        }
                        // The saved user object is read, its postCount is lowered by one and it is
                        // written back, so other screens reading "user_data" see the new count.
                        UserLoginResult userLoginResult = mPrefs.getObject("user_data", UserLoginResult.class);
                        userLoginResult.postCount--;
                        mPrefs.save("user_data", userLoginResult);
                        GeneralFunctions.showSnack(ivFav, "Post Deleted Successfully", true, false);
                    } else {
                        GeneralFunctions.showSnack(ivFav, "Error while deleting this post.", true, false);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    /**
     * Offers four flag reasons in a bottom sheet. The tapped label's text, as set from string
     * resources, is sent as the flag content, so the content follows the app's language.
     */
    private void showBottomSheet() {
        final BottomSheetDialog flagDialog = new BottomSheetDialog(activity);
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_flag_comment, null, false);
        flagDialog.setContentView(view);
        flagDialog.show();
        final TextView tvDontLike, tvScam, tvRisk, tvShould;
        tvDontLike = view.findViewById(R.id.tvDontLike);
        tvScam = view.findViewById(R.id.tvScam);
        tvRisk = view.findViewById(R.id.tvRisk);
        tvShould = view.findViewById(R.id.tvShould);
        tvDontLike.setText(R.string.i_dont_like);
        tvScam.setText(R.string.spam);
        tvRisk.setText(R.string.risky_post);
        tvShould.setText(R.string.shouldnt_be_here);

        tvDontLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFlagToPost(tvDontLike.getText().toString());
                flagDialog.dismiss();
            }
        });

        tvScam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFlagToPost(tvScam.getText().toString());
                flagDialog.dismiss();
            }
        });

        tvRisk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFlagToPost(tvRisk.getText().toString());
                flagDialog.dismiss();
            }
        });

        tvShould.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFlagToPost(tvShould.getText().toString());
                flagDialog.dismiss();
            }
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagDialog.dismiss();
            }
        });

        flagDialog.show();
    }

    /**
     * Sends a "flag" activity with the chosen reason for postData under the signed-in user.
     */
    private void addFlagToPost(String content) {
        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("appVersion", "1.0");
            data.put("timeZone", GeneralFunctions.getTimezone());
            data.put("postId", postData.objectId);
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("type", "flag");
            data.put("content", content);
            if (SettingsFile.CATEGORY_ID != null) {
                data.put("categoryId", SettingsFile.CATEGORY_ID);
            }

            Call<Object> call = RestClient.getRestClient().apiAddFlag(data);
            call.enqueue(new retrofit2.Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        GeneralFunctions.showSnack(ivFav, "Post Flagged", true, false);
                    } else {
                        // Any unsuccessful response, or one with an empty body, is reported as an
                        // already-flagged post.
                        GeneralFunctions.showSnack(ivFav, "You have already flagged this post", true, false);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and that
     * exception is the "not found" answer here.
     */
    private boolean isPackageExisted(String targetPackage) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    // Save to the app's external pictures directory
    public Uri getLocalBitmapUri(Bitmap bmp) {
        // Writes the bitmap as a PNG into the app's external pictures folder and returns a content
        // Uri from FileProvider. The authority is the package name plus ".provider" and must match
        // a configured provider. It returns null if writing fails. PNG is lossless, so the quality
        // argument of 90 does not change the output.
        Uri bmpUri = null;
        try {
            // A millisecond timestamp in the name gives each share its own file.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }


    /**
     * Builds the share content for the given post type and opens a chooser. The text is the title
     * (when SHOW_TITLE is on), then type-specific content, then a footer with the app name and
     * link. Example: with title "Sunset" and news link "x", the text is " Sunset x" followed by
     * the footer. Types not listed here share nothing.
     */
    private void sharePostByType(String type, final Intent share) {
        String shareText = "";
        final String shareVia = "\n " + getString(R.string.share_via) + getString(R.string.my_app_name) + " \n" + SettingsFile.BRANCH_APP_LINK;
        if (SettingsFile.SHOW_TITLE) {
            shareText += " " + postData.title;
        }
        switch (type) {
            case "youtube":
                // YouTube posts share a watch link made from the prefix string and the video id.
                share.putExtra(Intent.EXTRA_TEXT, shareText + getString(R.string.youtube_watch_prefix) + postData.youtubeId + shareVia);
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, getString(R.string.share_using)));
                break;

            case "text":
                if (SettingsFile.SHOW_DESCRIPTION_IN_DETAILS) {
                    shareText += " " + postData.description;
                }
                share.putExtra(Intent.EXTRA_TEXT, shareText + shareVia);
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, getString(R.string.share_using)));
                break;

            // For images, Glide first fetches the bitmap asynchronously. The chooser opens only
            // once the image arrives and has been saved to a shareable file Uri, and any failure
            // there becomes a snackbar.
            case "image":
                share.setType("image/*");
                Glide.with(this)
                        .load(postData.media.url)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                try {
                                    share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(resource));
                                    startActivity(Intent.createChooser(share, getString(R.string.share_using)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    GeneralFunctions.showSnack(ivFav, "Error Occured While Sharing", true, false);
                                }
                            }
                        });
                break;
            case "news":
                // A null link becomes "" so that string concatenation does not put the word "null"
                // into the shared text. The empty string is also stored back into postData.
                postData.link = postData.link != null ? postData.link : "";
                share.putExtra(Intent.EXTRA_TEXT, shareText + " " + postData.link + shareVia);
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, getString(R.string.share_using)));
                break;

            case "video":
                share.putExtra(Intent.EXTRA_TEXT, shareText + " " + postData.media.url + shareVia);
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, getString(R.string.share_using)));
                break;

        }
    }


    //----------------------------Back Button-------------------------------
    @Override
    public void onBackPressed() {
        // The slide animations are requested before the activity closes, so they apply to this
        // exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
        super.onBackPressed();
    }


    /**
     * Shares the post as a link through Facebook's ShareDialog. The link is set to "" when it is
     * null, so the description never contains "null". Nothing happens when ShareDialog.canShow
     * returns false.
     */
    private void shareToFbWall() {
        ShareDialog shareDialog = new ShareDialog(this);
        postData.link = postData.link != null ? postData.link : "";
        String shareDescription = postData.title + getString(R.string.share_via) + getString(R.string.my_app_name) + " " + postData.link;

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent;
            if (postData.link != null) {
                linkContent = new ShareLinkContent.Builder()
                        .setContentDescription(shareDescription)
                        .setContentUrl(Uri.parse(postData.link))
                        .build();
            } else {
                linkContent = new ShareLinkContent.Builder()
                        .setContentDescription(shareDescription)
                        .build();
            }
            shareDialog.show(linkContent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        facebookLogin.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Logs out first when the current token lacks the named permission, so performLoginforPublish
     * asks for it again. The listener is set before login starts. On success it POSTs the media
     * URL to /me/photos, or the description as a message to /me/feed.
     */
    private void sharePhotoToFacebookWithoutApp(final boolean shareImage) {
        if (!AccessToken.getCurrentAccessToken().getPermissions().contains("public_actions")) {
            LoginManager.getInstance().logOut();
        }

        facebookLogin.setFacebookLoginListener(new FacebookLoginListener() {
            @Override
            public void onFbLoginSuccess() {
                Bundle params = new Bundle();
                if (shareImage) {
                    params.putString("url", postData.media.url);
                    GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/photos", params, HttpMethod.POST, new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            Log.e("response", response.toString());
                        }
                    });
                    request.executeAsync();
                } else {
                    params.putString("message", postData.description);
                    GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/feed", params, HttpMethod.POST, new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            Log.e("publish_action_error", "" + response.getError());
                            try {
                                // A successful post returns an "id" in the response JSON.
                                // Otherwise the nested error message is shown. A missing JSON
                                // object or error field ends in the catch block, which shows a
                                // generic snackbar.
                                if (response.getJSONObject().has("id")) {
                                    GeneralFunctions.showSnack(ivFav, getString(R.string.successfully_shared_on_fb), true, false);
                                } else {
                                    GeneralFunctions.showSnack(ivFav, response.getJSONObject().getJSONObject("error").getString("errorMessage"), true, false);
                                }
                            } catch (JSONException | NullPointerException e) {
                                e.printStackTrace();
                                GeneralFunctions.showSnack(ivFav, "Error Occured While Sharing", true, false);
                            }
                        }
                    });
                    request.executeAsync();

                }
            }

            @Override
            public void onFbLoginCancel() {
                Log.e("Cancel", "Cancel");
            }

            @Override
            public void onFbLoginError(FacebookException error) {
                Log.e("Error", "Error");
            }

            @Override
            public void onGetprofileSuccess(JSONObject object, GraphResponse response) {
                Log.e("Error", "Error");
            }
        });
        facebookLogin.performLoginforPublish();

    }


}
