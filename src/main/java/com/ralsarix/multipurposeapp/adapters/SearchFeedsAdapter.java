/*
 * Lists posts as small cells for the search screen: trending or recent posts under a header row
 * or, in search mode, bare results, each list closed by a load-more footer. The row layout depends
 * on isSearch, set through setTrendingHeader, while notifyAdapter swaps the items and the header
 * flags together. Binding the footer asks the LoadMoreListener for more when one is set and more
 * posts are expected. Tapping a post opens PostDetailActivity through HomeActivity and records the
 * post in a short recent-search list kept in Prefs.
 */
package com.ralsarix.multipurposeapp.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.activities.PostDetailActivity;
import com.ralsarix.multipurposeapp.interfaces.LoadMoreListener;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.LoadMoreViewHolder;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SearchFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private AppCompatActivity activity;
    private List<PostsResult> mList = new ArrayList<>();
    /**
     * showFromPrefs shows the recent-search heading; recentSearch, when showFromPrefs is false,
     * hides the heading, and on a tap it sends the whole list to the detail screen; hasMorePosts
     * decides whether the footer loads or reports no more data.
     */
    private boolean showFromPrefs, hasMorePosts, recentSearch;
    private LoadMoreListener mListener;
    /**
     * True for search results: there is no header row, so list indexes and adapter positions
     * match.
     */
    private boolean isSearch;

    public SearchFeedsAdapter(AppCompatActivity activity, List<PostsResult> list, boolean showFromPrefs) {
        this.activity = activity;
        mList.addAll(list);
        this.showFromPrefs = showFromPrefs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the three view types gets its own layout; the footer uses the shared
        // LoadMoreViewHolder.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(activity);
        switch (viewType){
            case Constants.TYPE_DATA:
                holder = new SearchViewHolder(mInflater.inflate(R.layout.item_post_small_cells, parent, false));
                break;

            case Constants.TYPE_LOAD_MORE:
               holder =  new LoadMoreViewHolder(mInflater.inflate(R.layout.item_load_more, parent, false));
                break;

            case Constants.TYPE_HEADER:
                holder = new HeaderViewHolder(mInflater.inflate(R.layout.layout_tab, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case Constants.TYPE_DATA:
                final SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
                // Outside search mode the header takes row 0, so row 3 shows mList index 2.
                if(!isSearch)
                    position = position-1;
                final PostsResult item = mList.get(position);
                searchViewHolder.tvName.setText(item.title);
                searchViewHolder.tvDescription.setText(item.description);
                searchViewHolder.tvCategory.setText(item.category.name);
                // The date line is the hours-ago text for publishedAt; the picture block is hidden
                // when the post has no media.
                searchViewHolder.tvDate.setText(GeneralFunctions.getHoursAgo(item.publishedAt.iso));
                searchViewHolder.tvNoOfViews.setText(item.views + " views");

                if(item.media != null){
                    searchViewHolder.rl.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(Uri.parse(item.media.url)).centerCrop().placeholder(R.color.placeholder_bg).into(searchViewHolder.ivPostPic);
                }else {
                    searchViewHolder.rl.setVisibility(View.GONE);
                }
                break;

            case Constants.TYPE_LOAD_MORE:
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                loadMoreViewHolder.tvNoMoreData.setTextColor(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
                // Each bind of the footer while a listener is set and hasMorePosts is true shows
                // the spinner and calls onLoadMore again; in every other case the footer shows the
                // no-more-data text.
                if(mListener!=null) {
                    if (hasMorePosts) {
                        loadMoreViewHolder.pbLoadMore.setVisibility(View.VISIBLE);
                        loadMoreViewHolder.tvNoMoreData.setVisibility(View.GONE);
                        mListener.onLoadMore();
                    } else {
                        loadMoreViewHolder.pbLoadMore.setVisibility(View.GONE);
                        loadMoreViewHolder.tvNoMoreData.setVisibility(View.VISIBLE);
                    }
                }else {
                    loadMoreViewHolder.pbLoadMore.setVisibility(View.GONE);
                    loadMoreViewHolder.tvNoMoreData.setVisibility(View.VISIBLE);
                }
                break;

            case Constants.TYPE_HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // Recent searches read from Prefs get the recent heading, trending lists get the
                // trending heading, and a live recent-search list shows no heading text.
                if(showFromPrefs) {
                    headerViewHolder.tvText.setText(R.string.recent_search);
                    headerViewHolder.tvText.setVisibility(View.VISIBLE);
                } else {
                    if (recentSearch)
                        headerViewHolder.tvText.setVisibility(View.GONE);
                    else {
                        headerViewHolder.tvText.setVisibility(View.VISIBLE);
                        headerViewHolder.tvText.setText(R.string.trending_post);
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Search mode adds only the footer, otherwise a header and a footer: with 3 posts that is
        // 4 rows in search mode (0 to 2 posts, 3 footer) and 5 rows otherwise (0 header, 1 to 3
        // posts, 4 footer).
        return isSearch ? mList.size() + 1 :mList.size() + 2;
    }

    // 1 = post, 2 = load more footer, 3 = header (only shown outside search mode)
    @Override
    public int getItemViewType(int position) {
        if(isSearch) {
            if (position == mList.size())
                position = Constants.TYPE_LOAD_MORE;
            else if (position == mList.size() + 1)
                position = Constants.TYPE_DATA;
            else
                position = Constants.TYPE_DATA;
        }else {
            if (position == 0)
                position = Constants.TYPE_HEADER;
            else if (position == mList.size() + 1)
                position = Constants.TYPE_LOAD_MORE;
            else
                position = Constants.TYPE_DATA;
        }
        return position;
    }

    public void setTrendingHeader(boolean isSearch) {
        // Row count and types depend on this flag, so a change only shows after a full refresh
        // such as notifyAdapter.
        this.isSearch = isSearch;
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivPostPic;
        TextView tvName, tvDescription, tvCategory, tvDate, tvNoOfViews;
        RelativeLayout rl;

        public SearchViewHolder(View itemView) {
            super(itemView);

            ivPostPic = (ImageView) itemView.findViewById(R.id.ivPostPic);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvNoOfViews = (TextView) itemView.findViewById(R.id.tvNoOfViews);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            tvCategory = (TextView) itemView.findViewById(R.id.tvSingerName);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // without the header row (search mode) the adapter position is the list index
            int listPos = isSearch ? getAdapterPosition() : getAdapterPosition()-1;
            final PostsResult item = mList.get(listPos);
            Intent intent = new Intent(activity, PostDetailActivity.class);
            intent.putExtra("pos", listPos);
            // A live recent-search list is sent in full as JSON so the detail screen can page
            // through it; otherwise only the source type goes with the index.
            if(recentSearch) {
                intent.putExtra("List", new Gson().toJson(mList));
                intent.putExtra("type", "recent search");
            }
            else {
                if (!showFromPrefs)
                    intent.putExtra("type", "trending");
                else
                    intent.putExtra("type", activity.getString(R.string.type_search));
            }

            // keep the last five opened posts as recent searches
            Prefs prefs = Prefs.with(activity);
            List<PostsResult> list;
            boolean found = false;
            // A post already stored, matched by objectId, is not added twice; a new one goes to
            // the end.
            if(prefs.getPosts(activity.getString(R.string.type_search)) != null) {
                 list = prefs.getPosts(activity.getString(R.string.type_search));
                for (PostsResult temp : list) {
                    if (temp.objectId.equals(item.objectId)) {
                        found = true;
                        break;
                    }
                }
            }else
                list = new ArrayList<>();

            if(!found)
                list.add(item);

            // Each click adds at most one post, so removing the first, oldest entry brings six
            // back down to five.
            if (list.size() > 5) {
                list.remove(0);
            }
            prefs.save(activity.getString(R.string.type_search), list);
            // The recent list is saved whether or not the activity can navigate; the detail screen
            // only opens from a HomeActivity.
            if (activity instanceof HomeActivity)
                ((HomeActivity) activity).loadWithAction(intent, null);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The root of the inflated layout_tab is used directly as the heading text, so it must
            // be a TextView.
            tvText = (TextView) itemView;
            tvText.setTextColor(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
        }
    }

    /**
     * Replaces the items and both header flags, then redraws every row; isSearch is left as it
     * was.
     */
    public void notifyAdapter(List<PostsResult> list, boolean showFromPrefs, boolean recentSearch){
        mList.clear();
        mList.addAll(list);
        this.showFromPrefs = showFromPrefs;
        this.recentSearch = recentSearch;
        notifyDataSetChanged();
    }

}
