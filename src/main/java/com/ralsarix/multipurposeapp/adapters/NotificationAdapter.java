/*
 * Shows a list of activity notifications on posts, one row per PostsResult, with the acting user's
 * name, the post title, an optional image and a date-and-time line. The adapter keeps its own copy
 * of the items, and notifyAdapter replaces that copy as a whole. Binding the last row hands off to
 * a one-shot LoadMoreListener, which the caller must register again through setLoadMoreListener
 * after each page. Tapping a row whose post still exists opens the post's detail screen through
 * HomeActivity.loadWithAction.
 */
package com.ralsarix.multipurposeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.activities.HomeActivity;
import com.ralsarix.multipurposeapp.activities.PostDetailActivity;
import com.ralsarix.multipurposeapp.interfaces.LoadMoreListener;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Filled by copying from the constructor and notifyAdapter lists, so later edits to the
     * caller's own list do not show until notifyAdapter is called again.
     */
    private List<PostsResult> mList = new ArrayList<>();
    /**
     * Taken from the parent in onCreateViewHolder, which runs before any bind or click; Glide and
     * the click handler both use it, and navigation only happens when it is a HomeActivity.
     */
    private Context mContext;
    private LoadMoreListener mListener;

    public NotificationAdapter(List<PostsResult> list) {
        mList.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PostsResult data = mList.get(holder.getAdapterPosition());
            NotificationViewHolder dataHolder = (NotificationViewHolder) holder;

            // An image is loaded only for posts of type "image"; every other row hides the image
            // view so a recycled row does not keep an old picture.
            if (data.post != null && data.post.type.equals("image")) {
                dataHolder.ivFeedPick.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(Uri.parse(data.post.media.url))
                        .centerCrop()
                        .placeholder(R.color.placeholder_bg)
                        .into(dataHolder.ivFeedPick);
            } else
                dataHolder.ivFeedPick.setVisibility(View.GONE);

            // A null post shows the removed-post message in the title slot and hides the other two
            // lines; rows with a post make all three lines visible again, since a recycled holder
            // may have hidden them.
            if(data.post==null){
                dataHolder.tvSongName.setText(R.string.post_removed_error);
                dataHolder.tvSingerName.setVisibility(View.GONE);
                dataHolder.tvTime.setVisibility(View.GONE);
            }else {
                dataHolder.tvSongName.setVisibility(View.VISIBLE);
                dataHolder.tvSingerName.setVisibility(View.VISIBLE);
                dataHolder.tvTime.setVisibility(View.VISIBLE);
            }
            // The notification type picks the sentence: "like" hides the second line, while
            // "comment" and "flag" show data.content there. Each writes the converted date of
            // createdAt, then " at ", then its converted time.
            if(data.post!=null && data.type.equals("like")) {
                dataHolder.tvSongName.setText(data.fromUser.fullName + " likes " + data.post.title);
                dataHolder.tvSingerName.setVisibility(View.GONE);
                dataHolder.tvTime.setText(GeneralFunctions.convertDateFormat(data.createdAt) + " at " + GeneralFunctions.convertTimeFormat(data.createdAt));
            }else if(data.post!=null && data.type.equals("comment")){
                dataHolder.tvSongName.setText(data.fromUser.fullName + " commented on " + data.post.title);
                dataHolder.tvSingerName.setVisibility(View.VISIBLE);
                dataHolder.tvSingerName.setText(data.content);
                dataHolder.tvTime.setText(GeneralFunctions.convertDateFormat(data.createdAt) + " at " + GeneralFunctions.convertTimeFormat(data.createdAt));
            }else if(data.post!=null && data.type.equals("flag")){
                dataHolder.tvSongName.setText(data.fromUser.fullName + " flagged " + data.post.title);
                dataHolder.tvSingerName.setVisibility(View.VISIBLE);
                dataHolder.tvSingerName.setText(data.content);
                dataHolder.tvTime.setText(GeneralFunctions.convertDateFormat(data.createdAt) + " at " + GeneralFunctions.convertTimeFormat(data.createdAt));
            }
            // Reaching the last row asks once for the next page; the listener is set again for
            // the page after it.
            if (mListener != null && position == mList.size() - 1) {
                // The field is cleared before calling out, so a listener set again inside
                // onLoadMore is kept, while a rebind of the last row without a new listener sends
                // no second request.
                LoadMoreListener listener = mListener;
                mListener = null;
                listener.onLoadMore();
            }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same single view type.
        return 1;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * Replaces all items and redraws every row; the load-more listener is left as it is.
     */
    public void notifyAdapter(List<PostsResult> list){
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    private class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivFeedPick;
        TextView tvSingerName, tvTime, tvSongName;

        NotificationViewHolder(View itemView) {
            super(itemView);

            ivFeedPick = (ImageView) itemView.findViewById(R.id.ivFeedPic);
            tvSingerName = (TextView) itemView.findViewById(R.id.tvSingerName);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvSongName = (TextView) itemView.findViewById(R.id.tvSongName);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The post is passed as the "post_details" extra; rows for removed posts ignore taps.
            final PostsResult item = mList.get(getAdapterPosition());
            if(item.post!=null) {
                Intent intent = new Intent(mContext, PostDetailActivity.class);
                intent.putExtra("post_details", item.post);
                if (mContext instanceof HomeActivity)
                    ((HomeActivity) mContext).loadWithAction(intent, null);
            }
        }
    }

}
