/*
 * Shows a list of posts with a footer row after them, and handles taps on each post. The rows come
 * from the adapter's own list, mList. onCreateViewHolder and onBindViewHolder build each row from
 * getItemViewType and the static SettingsFile display flags. A post row's type comes from its own
 * entry, while the footer always sits at index mList.size(). The footer asks the LoadMoreListener
 * for the next page while hasMorePosts is true. Like and favorite taps call the REST API, change
 * the shared PostsResult in place on success, and post a CommonEvent through EventBus. Favorites
 * are also mirrored in Prefs under the "favorites" key.
 */
package com.ralsarix.multipurposeapp.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.activities.PostDetailActivity;
import com.ralsarix.multipurposeapp.dialogs.CommentDialogFragment;
import com.ralsarix.multipurposeapp.fragments.CategoriesPostsFragment;
import com.ralsarix.multipurposeapp.fragments.ViewUserInfoFragment;
import com.ralsarix.multipurposeapp.interfaces.LoadMoreListener;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.LoadAddViewHolder;
import com.ralsarix.multipurposeapp.utils.LoadMoreViewHolder;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoAddActivity;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own ArrayList, filled by copying the caller's list. Later changes to the
     * caller's list show up only through notifyAdapter. The PostsResult objects themselves are
     * shared, so like and favorite updates made here also change the caller's items.
     */
    private List<PostsResult> mList;
    private AppCompatActivity activity;
    /**
     * Checked against "fav", "user" and "cat". "fav" makes notifyAdapter drop duplicate posts,
     * "user" picks the empty-list footer text, and "cat" or "user" puts the whole list into the
     * detail intent. The value is also passed to the detail screen as the "type" extra.
     */
    private String type;
    /**
     * Set only by the four-argument constructor that takes the fragment. While it is non-null,
     * tapping a post's category label opens nothing.
     */
    private CategoriesPostsFragment categoriesPostsFragment;
    /**
     * A progress dialog made by each constructor. Every API response and failure callback below
     * dismisses it.
     */
    private Dialog dialog;
    private Prefs mPrefs;
    /**
     * While this is null, the footer shows only its spinner and never asks for more posts.
     */
    private LoadMoreListener mListener;
    /**
     * hasMorePosts starts false in every constructor and is changed only by setHasMorePosts.
     * preventUserRepaeat is set only by the boolean constructor; when true, taps on the author's
     * name or picture open nothing.
     */
    private boolean hasMorePosts, preventUserRepaeat;
    /**
     * Replaced by a new instance each time an ad row is bound and an ad unit id is found.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Plain list screen: no category fragment, and user taps stay enabled.
     */
    public PostAdapter(AppCompatActivity activity, List<PostsResult> list, String type) {
        mList = new ArrayList<>();
        hasMorePosts = false;
        this.activity = activity;
        mList.addAll(list);
        this.type = type;
        dialog = GeneralFunctions.createProgressDialog(activity);
    }

    /**
     * Used inside a category screen; passing the fragment turns off the category-label link.
     */
    public PostAdapter(AppCompatActivity activity, List<PostsResult> list, String type, CategoriesPostsFragment categoriesPostsFragment) {
        mList = new ArrayList<>();
        hasMorePosts = false;
        this.activity = activity;
        mList.addAll(list);
        this.type = type;
        this.categoriesPostsFragment = categoriesPostsFragment;
        dialog = GeneralFunctions.createProgressDialog(activity);
    }


    /**
     * Passing true turns off the link to the author's profile, for example on a screen that
     * already shows that user.
     */
    public PostAdapter(AppCompatActivity activity, List<PostsResult> list, String type, boolean preventUserRepaeat) {
        mList = new ArrayList<>();
        hasMorePosts = false;
        this.activity = activity;
        mList.addAll(list);
        this.type = type;
        this.preventUserRepaeat = preventUserRepaeat;
        dialog = GeneralFunctions.createProgressDialog(activity);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(this.activity);
        RecyclerView.ViewHolder holder = null;

        // The viewType comes from getItemViewType. TYPE_DATA picks the small or full layout from
        // SHOW_SMALLCELLS. onBindViewHolder branches on the same flag, so it must not change
        // between creating and binding a row. Any other viewType leaves holder null.
        switch (viewType) {
            case Constants.TYPE_DATA:
                if (SettingsFile.SHOW_SMALLCELLS) {
                    holder = new PostViewHolder((mInflater.inflate(R.layout.item_post_small_cells, parent, false)));

                } else
                    holder = new PostViewHolder((mInflater.inflate(R.layout.item_posts, parent, false)));

                break;

            case Constants.TYPE_LOAD_MORE:
                holder = new LoadMoreViewHolder((mInflater.inflate(R.layout.item_load_more, parent, false)));
                break;

            case Constants.TYPE_LOAD_AD:
                holder = new LoadAddViewHolder((mInflater.inflate(R.layout.native_ad_res, parent, false)));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position, the same way onCreateViewHolder got it,
        // so the casts below match the holder that was built.
        int viewType = getItemViewType(position);


        switch (viewType) {
            case Constants.TYPE_DATA:
                final PostsResult data = mList.get(position);


                PostViewHolder dataHolder = (PostViewHolder) holder;
                // The counts are put into plain strings: for example, likes = 3 becomes "3 Likes"
                // and views = 120 becomes "120 views".
                dataHolder.tvLikes.setText(data.likes + " Likes");
                dataHolder.tvComments.setText(data.comments + " Comments");
                dataHolder.tvName.setText(data.title);
                dataHolder.tvSingerName.setText(data.category.name);
                dataHolder.tvNoOfFav.setText(data.favourites + " favorites");
                dataHolder.tvNoOfViews.setText(data.views + " views");
                dataHolder.tvReadMore.setText(SettingsFile.LOAD_MORE_TEXT);
                // A post may have no user. The name is then cleared and the placeholder colour
                // shown, so a recycled row does not keep the last author's name or picture.
                if (data.user != null) {
                    dataHolder.userName.setText(data.user.fullName);
                    // The profile picture loads through Glide as a bitmap into the rounded target
                    // from GeneralFunctions.getRounded; the placeholder colour shows while it
                    // loads.
                    if (data.user.profilePicture != null)
                        Glide.with(activity).load(Uri.parse(data.user.profilePicture.url)).asBitmap().placeholder(R.color.placeholder_bg).into(GeneralFunctions.getRounded(activity, dataHolder.userImage));
                    else
                        dataHolder.userImage.setImageResource(R.color.placeholder_bg);
                } else {
                    dataHolder.userName.setText("");
                    dataHolder.userImage.setImageResource(R.color.placeholder_bg);
                }


                // Font settings apply only to full cells. The title is 1.25 times the description
                // size: a description size of 16 gives a 20 title.
                if (!SettingsFile.SHOW_SMALLCELLS) {
                    dataHolder.tvDescription.setTextSize((float) SettingsFile.FONT_SIZE_DESCRIPTION);
                    dataHolder.tvName.setTextSize((float) (SettingsFile.FONT_SIZE_DESCRIPTION * 1.25));
                    dataHolder.tvDescription.setLineSpacing(0, (float) SettingsFile.TEXT_SPACING_DESCRIPTION);
                }

                // The date line is a relative time that getHoursAgo works out from the ISO string
                // in publishedAt.
                dataHolder.tvDate.setText(GeneralFunctions.getHoursAgo(data.publishedAt.iso));

                // THEME_RGB must be a string Color.parseColor accepts, such as "#RRGGBB"; any
                // other value throws IllegalArgumentException here.
                int color = Color.parseColor(SettingsFile.THEME_RGB);

                Drawable unfilledFav = ContextCompat.getDrawable(activity, R.drawable.ic_favorite2);
                unfilledFav.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                Drawable filledFav = ContextCompat.getDrawable(activity, R.drawable.ic_favorite_filled2);
                filledFav.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                Drawable filledLike = ContextCompat.getDrawable(activity, R.drawable.ic_like_filled2);
                filledLike.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);


                Drawable unfilledLike = ContextCompat.getDrawable(activity, R.drawable.ic_like2);
                unfilledLike.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);


                Drawable commentDrawble = ContextCompat.getDrawable(activity, R.drawable.ic_comments2);
                commentDrawble.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);


                // The like icon is chosen only from myLike when the row is bound. After a like
                // succeeds, the icon changes only when the row is bound again.
                if (data.myLike)
                    dataHolder.tvLikes.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_like_filled2, 0, 0, 0);
                else
                    dataHolder.tvLikes.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_like2, 0, 0, 0);

                // Same as the like icon: the heart shows the myFavourite state the row had when it
                // was bound.
                if (data.myFavourite)
                    dataHolder.ivFav.setImageResource(R.drawable.ic_favorite_filled2);
                else
                    dataHolder.ivFav.setImageResource(R.drawable.ic_favorite2);

                dataHolder.tvComments.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_comments2, 0, 0, 0);

                // Full cells use the value_8 dimension and small cells use value_4. getDimension
                // returns pixels and the cast drops the fraction.
                int padding = 0;
                if (!SettingsFile.SHOW_SMALLCELLS) {
                    if (SettingsFile.SHOW_COLORFULL_CELLS) {
                        dataHolder.tvDescription.setTextColor(Color.WHITE);
                        dataHolder.tvName.setTextColor(Color.WHITE);
                        dataHolder.tvReadMore.setTextColor(Color.WHITE);


                        // The backdrop colour is picked in turn by adapter position, offset by
                        // one. With 5 colours, position 0 uses index 1 and position 4 wraps to
                        // index 0.
                        int index = (holder.getAdapterPosition() + 1) % SettingsFile.COLOR_ARRAY.length;
                        dataHolder.bg_image.setVisibility(View.VISIBLE);
                        dataHolder.bg_image_with_color.setBackgroundColor(Color.parseColor(SettingsFile.COLOR_ARRAY[index]));
                    } else {
                        dataHolder.bg_image_with_color.setVisibility(View.GONE);
                        dataHolder.bg_image.setVisibility(View.GONE);
                    }
                    padding = (int) activity.getResources().getDimension(R.dimen.value_8);

                } else {
                    padding = (int) activity.getResources().getDimension(R.dimen.value_4);
                    dataHolder.tvDescription.setTextColor(Color.BLACK);
                }

                // The bottom padding is half the others, using integer division: padding 9 gives a
                // bottom of 4.
                dataHolder.tvName.setPadding(padding, padding, padding, padding / 2);
                dataHolder.tvDescription.setPadding(padding, padding, padding, padding / 2);
                dataHolder.tvReadMore.setPadding(padding, padding, padding, padding / 2);


                // With both title and description turned off, the text views and the coloured
                // backdrop are hidden. Otherwise they are shown again, since a recycled row may
                // have hidden them. The SHOW_TITLE check further down then has the last word on
                // tvName.
                if (!SettingsFile.SHOW_TITLE && !SettingsFile.SHOW_DESCRIPTION) {
                    dataHolder.tvDescription.setVisibility(View.GONE);
                    dataHolder.tvName.setVisibility(View.GONE);
                    if (!SettingsFile.SHOW_SMALLCELLS) {
                        if (SettingsFile.SHOW_COLORFULL_CELLS) {
                            dataHolder.bg_image.setVisibility(View.GONE);
                            dataHolder.bg_image_with_color.setVisibility(View.GONE);
                        }
                    }

                } else {
                    dataHolder.tvDescription.setVisibility(View.VISIBLE);
                    dataHolder.tvName.setVisibility(View.VISIBLE);
                    if (!SettingsFile.SHOW_SMALLCELLS) {
                        if (SettingsFile.SHOW_COLORFULL_CELLS) {
                            dataHolder.bg_image.setVisibility(View.VISIBLE);
                            dataHolder.bg_image_with_color.setVisibility(View.VISIBLE);
                        }
                    }

                }

                // When the description is off, its text is cleared and the negative value_minus_20
                // padding pulls the empty view closed. This replaces the padding set a few lines
                // above.
                if (SettingsFile.SHOW_DESCRIPTION)
                    dataHolder.tvDescription.setText(data.description);
                else {
                    dataHolder.tvDescription.setText("");
                    dataHolder.tvDescription.setPadding(0, (int) activity.getResources().getDimension(R.dimen.value_minus_20), 0, (int) activity.getResources().getDimension(R.dimen.value_minus_20));
                }

                // This runs after the block above, so tvName's final visibility depends only on
                // SHOW_TITLE.
                if (SettingsFile.SHOW_TITLE)
                    dataHolder.tvName.setVisibility(View.VISIBLE);
                else
                    dataHolder.tvName.setVisibility(View.GONE);


                // The media area is set from the post type. A type not listed here leaves
                // playImage, rl and tvDuration as a recycled row left them.
                switch (data.type) {
                    case "text":
                        dataHolder.playImage.setVisibility(View.GONE);
                        dataHolder.rl.setVisibility(View.GONE);
                        dataHolder.tvDuration.setVisibility(View.GONE);
                        break;
                    case "news":
                        // A news post prefers mediaThumbnail, falls back to media, and hides the
                        // whole media area if it has neither.
                        if (data.mediaThumbnail != null) {
                            dataHolder.rl.setVisibility(View.VISIBLE);
                            Glide.with(activity).load(Uri.parse(data.mediaThumbnail.url)).centerCrop().placeholder(R.color.placeholder_bg).into(dataHolder.ivPostPic);
                        } else {
                            if (data.media != null) {
                                dataHolder.rl.setVisibility(View.VISIBLE);
                                dataHolder.ivPostPic.setVisibility(View.VISIBLE);
                                Glide.with(activity).load(Uri.parse(data.media.url)).centerCrop().placeholder(R.color.placeholder_bg).into(dataHolder.ivPostPic);
                            } else {
                                dataHolder.rl.setVisibility(View.GONE);
                            }


                        }
                        dataHolder.playImage.setVisibility(View.GONE);
                        dataHolder.tvDuration.setVisibility(View.GONE);
                        break;
                    // An image post always shows the media area and loads the full media URL,
                    // cropped to fill, with no play icon or duration.
                    case "image":
                        dataHolder.rl.setVisibility(View.VISIBLE);
                        dataHolder.tvDuration.setVisibility(View.GONE);
                        dataHolder.playImage.setVisibility(View.GONE);
                        Glide.with(activity).load(Uri.parse(data.media.url)).centerCrop().placeholder(R.color.placeholder_bg).into(dataHolder.ivPostPic);
                        break;

                    case "youtube": {
                        dataHolder.rl.setVisibility(View.VISIBLE);
                        Uri uri;

                        // For YouTube, the duration and play icon appear only in full cells; small
                        // cells show just the thumbnail.
                        if (SettingsFile.SHOW_SMALLCELLS) {
                            dataHolder.tvDuration.setVisibility(View.GONE);
                            dataHolder.playImage.setVisibility(View.GONE);
                        } else {
                            dataHolder.tvDuration.setVisibility(View.VISIBLE);
                            dataHolder.tvDuration.setText(data.duration);
                            dataHolder.playImage.setVisibility(View.VISIBLE);
                        }
                        // The thumbnail URL is built from youtubeId by getYoutubeThumbnail, not
                        // taken from the post's media fields.
                        uri = Uri.parse(GeneralFunctions.getYoutubeThumbnail(data.youtubeId));
                        Glide.with(activity).load(uri).centerCrop().placeholder(R.color.placeholder_bg).into(dataHolder.ivPostPic);
                        break;
                    }
                    case "video": {
                        dataHolder.rl.setVisibility(View.VISIBLE);
                        Uri uri;

                        if (SettingsFile.SHOW_SMALLCELLS) {
                            dataHolder.tvDuration.setVisibility(View.GONE);
                            dataHolder.playImage.setVisibility(View.GONE);
                        } else {
                            dataHolder.tvDuration.setVisibility(View.VISIBLE);
                            dataHolder.tvDuration.setText(data.duration);
                            dataHolder.playImage.setVisibility(View.VISIBLE);
                        }
                        // A video post's picture comes from mediaThumbnail, not the video media
                        // itself.
                        uri = Uri.parse(data.mediaThumbnail.url);

                        Glide.with(activity).load(uri).centerCrop().placeholder(R.color.placeholder_bg).into(dataHolder.ivPostPic);
                        break;
                    }
                }
                break;
            case Constants.TYPE_LOAD_MORE:
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;

                // PULL_TO_REFRESH_RGB is parsed with Color.parseColor, so it needs the same colour
                // format as THEME_RGB.
                loadMoreViewHolder.tvNoMoreData.setTextColor(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));

                if (mListener != null) {
                    // onLoadMore is called from inside binding. Every bind of the footer while
                    // hasMorePosts is true calls it, including the rebind after
                    // notifyDataSetChanged. The spinner shows until the caller sets hasMorePosts
                    // to false.
                    if (hasMorePosts) {
                        loadMoreViewHolder.pbLoadMore.setVisibility(View.VISIBLE);
                        loadMoreViewHolder.tvNoMoreData.setVisibility(View.GONE);
                        mListener.onLoadMore();
                    } else {
                        loadMoreViewHolder.pbLoadMore.setVisibility(View.GONE);
                        loadMoreViewHolder.tvNoMoreData.setVisibility(View.VISIBLE);
                        // With no posts, "user" screens show the no-published-status text and
                        // others show the no-items text. With some posts, the footer says there is
                        // no more data.
                        if (mList != null && mList.size() == 0) {
                            if (type.equalsIgnoreCase("user")) {
                                loadMoreViewHolder.tvNoMoreData.setText(R.string.no_published_status);
                            } else {
                                loadMoreViewHolder.tvNoMoreData.setText(R.string.no_items_sub);
                            }
                        } else
                            loadMoreViewHolder.tvNoMoreData.setText(R.string.no_more_data);
                    }
                } else {
                    // With no listener set, the footer stays on its spinner.
                    loadMoreViewHolder.pbLoadMore.setVisibility(View.VISIBLE);
                    loadMoreViewHolder.tvNoMoreData.setVisibility(View.GONE);
                }
                break;

            case Constants.TYPE_LOAD_AD:
                LoadAddViewHolder loadAddViewHolder = (LoadAddViewHolder) holder;

                // Full cells get a native ad and small cells get a small banner. The holder's
                // layout is emptied first so each bind holds just one ad view.
                String adType = "admobNative";
                if (SettingsFile.SHOW_SMALLCELLS)
                    adType = "admobBannerSmall";
                // A recycled ad holder drops the ad view of its previous bind before the new one
                // is added.
                loadAddViewHolder.rlAdLayout.removeAllViews();
                loadAddViewHolder.rlAdLayout.addView(GeneralFunctions.getAdView(activity, adType));

                // Each ad-row bind also creates and starts loading a new interstitial. Nothing in
                // this adapter calls show on it.
                loadInterstitial();
                break;

        }
    }


    /**
     * Loads into the current mInterstitialAd, so it must run only after loadInterstitial has
     * created one. The request names a registered test device.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("F6D1399C17C2E4D358F6273B74DBE8DE")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    private void loadInterstitial() {

        // The ad unit id is looked up under the "admobNative" key. If it is null, no interstitial
        // is made and mInterstitialAd keeps its previous value.
        String data = GeneralFunctions.getBannerDetails(activity, "admobNative");
        if (data != null) {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(data);

            // After the ad is closed, a fresh one is requested so the next one is ready. A failed
            // load only goes to the base listener, so nothing retries.
            mInterstitialAd.setAdListener(new AdListener() {
                                              @Override
                                              public void onAdClosed() {
                                                  requestNewInterstitial();
                                              }

                                              @Override
                                              public void onAdFailedToLoad(int errorCode) {
                                                  super.onAdFailedToLoad(errorCode);
                                              }
                                          }
            );

            // Begin loading your interstitial.
            requestNewInterstitial();
        }
    }


    @Override
    public int getItemCount() {
        // The extra row is the footer: an empty list still gives a count of 1.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. Other rows use their entry's own viewType, so ad
        // rows come from mList entries whose viewType is TYPE_LOAD_AD.
        if (position == mList.size())
            return Constants.TYPE_LOAD_MORE;

        return mList.get(position).viewType;
    }

    /**
     * Nothing is refreshed here; the footer reads the listener the next time it is bound.
     */
    public void setLoadMoreListener(LoadMoreListener listener) {
        mListener = listener;
    }


    /**
     * Nothing is refreshed here either. Set this before notifyAdapter so the footer's rebind sees
     * the new value.
     */
    public void setHasMorePosts(boolean hasMorePosts) {
        this.hasMorePosts = hasMorePosts;
    }

    /**
     * Keeps the first post for each objectId, in order, and appends it to mList, so the caller
     * clears mList first. Posts with a null objectId are always kept. For example, ids A, B, A,
     * null, null become A, B, null, null.
     */
    private void removeDuplicatePosts(List<PostsResult> fav) {
        List<String> list = new ArrayList<>();
        for (PostsResult result : fav) {
                if (!list.contains(result.objectId) ||result.objectId==null) {
                    list.add(result.objectId);
                    mList.add(result);
                }
        }
    }

    /**
     * A null list leaves the current posts in place but still refreshes the view. Otherwise the
     * list is replaced, with "fav" lists losing their duplicate posts.
     */
    public void notifyAdapter(List<PostsResult> postsResults) {

        if (postsResults != null) {
            mList.clear();
            if (type.equalsIgnoreCase("fav"))
                removeDuplicatePosts(postsResults);
            else
                mList.addAll(postsResults);
        }
        notifyDataSetChanged();
    }


    //like/dislike
    private void apiLikePost(final PostsResult item) {
        // When offline, only the network error shows. Otherwise a like activity is sent, with
        // categoryId added only when one is set. On success the shared item is marked liked and
        // its count goes up. The adapter does not refresh the row itself; the CommonEvent is what
        // carries the change to the screens.
        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("type", "like");
            data.put("appVersion", "1.0");
            data.put("timeZone", GeneralFunctions.getTimezone());
            data.put("postId", item.objectId);

            if (SettingsFile.CATEGORY_ID != null)
                data.put("categoryId", SettingsFile.CATEGORY_ID);

            Call<PojoAddActivity> call = RestClient.getRestClient().apiAddActivity(data);
            call.enqueue(new Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    // The dialog is dismissed on every outcome, whether success, error or failure.
                    dialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        item.myLike = true;
                        // Because mList holds this same object, the new count appears the next
                        // time its row is bound.
                        item.likes++;
                        EventBus.getDefault().post(new CommonEvent(item));
                    } else {
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    dialog.dismiss();
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    /**
     * Only reached for an item already liked, so it skips the login check. The delete request
     * sends just the user, type and post ids.
     */
    private void apiUnLikePost(final PostsResult item) {
        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("type", "like");
            data.put("postId", item.objectId);
            Call<PojoAddActivity> call = RestClient.getRestClient().apiDeleteActivity(data);
            call.enqueue(new Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    dialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        item.myLike = false;
                        // This undoes the like: the count drops by one and myLike goes false
                        // before the event is posted.
                        item.likes--;
                        EventBus.getDefault().post(new CommonEvent(item));
                    } else {
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    dialog.dismiss();
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    /**
     * Reads the stored "favorites" list, or starts a new one if there is none, then writes the
     * whole list back. Removal deletes only the first entry whose objectId matches, ignoring case.
     * Adding does not check for an existing entry, so adding the same post twice stores it twice.
     */
    public static void addREmoveFavFromPrefs(Context context, boolean addItem, PostsResult item) {
        Prefs mPrefs = Prefs.with(context);
        List<PostsResult> tempFavPosts = mPrefs.getPosts("favorites");
        if (tempFavPosts == null)
            tempFavPosts = new ArrayList<>();
        if (!addItem) {
            for (int i = 0; i < tempFavPosts.size(); i++) {
                if (tempFavPosts.get(i).objectId.equalsIgnoreCase(item.objectId)) {
                    tempFavPosts.remove(i);
                    break;
                }
            }
        } else {
            tempFavPosts.add(item);
        }
        mPrefs.save("favorites", tempFavPosts);
    }


    //favorite/unfavorite
    private void apiFavoritePost(final PostsResult item) {
        // Works like the like call but uses the favorite endpoint with no "type" key. On success
        // the item is also added to the stored favorites.
        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("appVersion", "1.0");
            data.put("timeZone", GeneralFunctions.getTimezone());
            data.put("postId", item.objectId);

            if (SettingsFile.CATEGORY_ID != null)
                data.put("categoryId", SettingsFile.CATEGORY_ID);

            Call<PojoAddActivity> call = RestClient.getRestClient().apiAddFavorite(data);
            call.enqueue(new Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    dialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        item.myFavourite = true;
                        item.favourites++;
                        addREmoveFavFromPrefs(activity, true, item);
                        // Favoriting posts an event tagged "fav"; unfavoriting posts the untagged
                        // form with just the item.
                        EventBus.getDefault().post(new CommonEvent("fav", item));
                    } else {
                        GeneralFunctions.showRetrofitError(activity, false);
                    }


                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    dialog.dismiss();
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    private void apiUnFavoritePost(final PostsResult item) {
        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("postId", item.objectId);

            if (SettingsFile.CATEGORY_ID != null)
                data.put("categoryId", SettingsFile.CATEGORY_ID);


            Call<PojoAddActivity> call = RestClient.getRestClient().apiDeleteFavorite(data);
            call.enqueue(new Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    dialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        // This undoes the favorite and removes the post from the stored favorites
                        // by its objectId.
                        item.myFavourite = false;
                        item.favourites--;
                        addREmoveFavFromPrefs(activity, false, item);
                        EventBus.getDefault().post(new CommonEvent(item));
                    } else {
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    // The order of these two calls makes no difference: both the error and the
                    // dismissal happen on this failure path.
                    GeneralFunctions.showRetrofitError(activity, false);
                    dialog.dismiss();
                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    /**
     * Finds each child view once. The holder is the one click listener for the clickable children
     * and for the row itself, and onClick sorts taps by view id.
     */
    private class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivPostPic, userImage, ivFav, playImage;
        TextView tvName, userName, tvLikes, tvComments, tvSingerName, tvReadMore, tvNoOfFav, tvNoOfViews, tvDate, tvDuration, tvDescription;
        View rl, bg_image, bg_image_with_color;

        private PostViewHolder(View view) {
            super(view);
            playImage = (ImageView) view.findViewById(R.id.playImage);
            ivPostPic = (ImageView) view.findViewById(R.id.ivPostPic);
            ivFav = (ImageView) view.findViewById(R.id.ivFav);
            userImage = (ImageView) view.findViewById(R.id.userImage);
            userName = (TextView) view.findViewById(R.id.userName);

            tvReadMore = (TextView) view.findViewById(R.id.tvReadMore);
            tvDuration = (TextView) view.findViewById(R.id.tvDuration);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            tvSingerName = (TextView) view.findViewById(R.id.tvSingerName);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvNoOfFav = (TextView) view.findViewById(R.id.tvNoOfFav);
            tvNoOfViews = (TextView) view.findViewById(R.id.tvNoOfViews);
            tvLikes = (TextView) view.findViewById(R.id.tvLikes);
            tvComments = (TextView) view.findViewById(R.id.tvComments);
            rl = view.findViewById(R.id.rl);
            bg_image = view.findViewById(R.id.bg_image);
            bg_image_with_color = view.findViewById(R.id.bg_image_with_color);
            tvLikes.setOnClickListener(this);
            tvComments.setOnClickListener(this);
            tvSingerName.setOnClickListener(this);
            ivFav.setOnClickListener(this);
            userName.setOnClickListener(this);
            userImage.setOnClickListener(this);
            tvNoOfFav.setOnClickListener(this);
            // A tap on any part of the row without its own case falls to the default branch and
            // opens the detail screen.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            FragmentTransaction transaction;
            // The clicked post is looked up by current adapter position, which is NO_POSITION
            // while the list is being changed; such a tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            final PostsResult item = mList.get(getAdapterPosition());

            switch (v.getId()) {
                // The heart and the favorite count do the same thing. Favoriting needs
                // checkIfLogin to pass; unfavoriting does not check.
                case R.id.ivFav:
                case R.id.tvNoOfFav:
                    if (!item.myFavourite) {
                        if (GeneralFunctions.checkIfLogin(activity))
                            apiFavoritePost(item);
                    } else
                        apiUnFavoritePost(item);
                    break;

                case R.id.tvSingerName:
                    if (activity instanceof HomeActivity) {
                        // The category screen opens only inside HomeActivity, when this adapter is
                        // not in a category screen and no fixed CATEGORY_ID is set.
                        // commitAllowingStateLoss avoids an exception if the activity state has
                        // already been saved.
                        if (categoriesPostsFragment == null && (SettingsFile.CATEGORY_ID == null || SettingsFile.CATEGORY_ID.length() == 0)) {
                            transaction = GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), CategoriesPostsFragment.newInstance(item.category.objectId, item.category.name), "", R.id.rlContainer, true, true, Constants.ENTER_FROM_BOTTOM_EXIT_BOTTOM);
                            transaction.commitAllowingStateLoss();
                        }
                    }
                    break;

                case R.id.tvLikes:
                    if (!item.myLike) {
                        if (GeneralFunctions.checkIfLogin(activity))
                            apiLikePost(item);
                    } else
                        apiUnLikePost(item);
                    break;

                case R.id.tvComments: {
                    // Opens the comment dialog for this post by its objectId. This local dialog
                    // hides the progress-dialog field inside this block.
                    CommentDialogFragment dialog = CommentDialogFragment.newInstance(item.objectId);
                    dialog.show(activity.getSupportFragmentManager(), "");
                    break;
                }

                // Falls through, so the name and the picture both open the same user-info screen.
                case R.id.userName:

                case R.id.userImage:
                    if (!preventUserRepaeat) {
                        transaction = GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), ViewUserInfoFragment.newInstance(item.user), "", R.id.rlContainer, true, true, Constants.ENTER_FROM_BOTTOM_EXIT_BOTTOM);
                        // This uses plain commit, which throws IllegalStateException if called
                        // after the activity has saved its state.
                        transaction.commit();
                    }
                    break;

                default:
                    // The whole list goes along as JSON only for "cat" ("cat" is matched
                    // case-sensitively, "user" ignoring case). The pos extra is the tapped index
                    // in mList. Only HomeActivity launches the intent; in other hosts the tap does
                    // nothing.
                    Intent intent = new Intent(activity, PostDetailActivity.class);

                    if (type.equals("cat") || type.equalsIgnoreCase("user"))
                        intent.putExtra("catList", new Gson().toJson(mList));

                    intent.putExtra("type", type);
                    intent.putExtra("pos", getAdapterPosition());
                    if (activity instanceof HomeActivity)
                        ((HomeActivity) activity).loadWithAction(intent, null);
                    break;
            }
        }
    }

}
