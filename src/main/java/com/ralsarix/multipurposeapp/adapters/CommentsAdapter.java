/*
 * Shows the comments of one post in a RecyclerView and lets the signed-in user edit, delete or
 * flag a comment from a long-press menu. When hasMorePosts is set, row 0 is a "load previous
 * comments" header and every comment row sits one place after its index in mList, so binding and
 * each menu action subtract one to reach the comment. Edit, delete and flag go to the REST client
 * as string maps. Successful edits and deletes are announced through EventBus as CommonEvent
 * objects rather than changing mList here; new data arrives through notifyAdapter.
 */
package com.ralsarix.multipurposeapp.adapters;

import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.interfaces.LoadMoreListener;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.LoadMoreViewHolder;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoAddActivity;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Own copy of the comments; the constructor and notifyAdapter fill it with addAll, so later
     * changes to a caller's list show only after notifyAdapter.
     */
    private List<PostsResult> mList = new ArrayList<>();
    private AppCompatActivity mContext;
    /**
     * When true, getItemCount adds one row and row 0 becomes the load-more header; e.g. 5 comments
     * give 6 rows, and row 3 shows mList.get(2).
     */
    private boolean hasMorePosts = false;
    private LoadMoreListener mListener;
    /**
     * Passed unchanged into the delete event so its receiver knows which post lost a comment.
     */
    private String postId;

    public CommentsAdapter(List<PostsResult> mList, AppCompatActivity mContext, String postId) {
        this.mList.addAll(mList);
        this.mContext = mContext;
        this.postId = postId;
    }

    /**
     * Any view type other than the two handled cases leaves holder null and returns it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;

        // create a new view
        switch (viewType) {
            case Constants.TYPE_DATA:
                holder = new CommentViewHolder(mInflater.inflate(R.layout.item_post_comments, parent, false));
                break;
            case Constants.TYPE_LOAD_MORE:
                holder = new LoadMoreViewHolder(mInflater.inflate(R.layout.item_load_more, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        switch (getItemViewType(pos)) {
            case Constants.TYPE_DATA:
                // The holder's adapter position is used instead of pos; with the header present it
                // is shifted down by one to index mList.
                int position = holder.getAdapterPosition();
                if (hasMorePosts) {
                    position -= 1;
                }
                // getItemCount counts the header too, so the last comment keeps a row of its own.
                PostsResult data = mList.get(position);
                CommentViewHolder dataHolder = (CommentViewHolder) holder;

                if (data.fromUser != null) {
                    dataHolder.tvName.setText(data.fromUser.fullName);
                    // Glide loads the picture only when the author has one; rows without an author
                    // or picture get no load call here.
                    if (data.fromUser.profilePicture != null)
                        Glide.with(mContext).load(data.fromUser.profilePicture.url).asBitmap().placeholder(R.color.placeholder_bg)
                                .centerCrop()
                                .into(dataHolder.ivProfilePic);
                }

                dataHolder.tvComment.setText(data.content);
                // createdAt is passed through GeneralFunctions.convertDateFormat before display.
                dataHolder.tvCommentTime.setText(GeneralFunctions.convertDateFormat(data.createdAt));
                break;
            case Constants.TYPE_LOAD_MORE:
                final LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;

                // The header text is set on every bind, whatever the state of the listener.
                loadMoreViewHolder.tvNoMoreData.setText(mContext.getString(R.string.load_previous_comments));

                // The progress bar is hidden and the text shown only when a listener exists and
                // more comments remain; otherwise the visibility left from the layout or a
                // previous bind stays.
                if (mListener != null && hasMorePosts) {
                    loadMoreViewHolder.pbLoadMore.setVisibility(View.GONE);
                    loadMoreViewHolder.tvNoMoreData.setVisibility(View.VISIBLE);
                }

                // A tap swaps the text for the progress bar before asking the listener for more,
                // so the header shows loading until the next bind resets it.
                loadMoreViewHolder.tvNoMoreData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadMoreViewHolder.pbLoadMore.setVisibility(View.VISIBLE);
                        loadMoreViewHolder.tvNoMoreData.setVisibility(View.GONE);
                        mListener.onLoadMore();
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return hasMorePosts ? mList.size() + 1 : mList.size();
    }

    /**
     * Only row 0, and only while hasMorePosts is true, is the header; every other row is a
     * comment.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 && hasMorePosts ? Constants.TYPE_LOAD_MORE : Constants.TYPE_DATA;
    }

    /**
     * Changing the flag alone does not redraw; the new row count and header take effect at the
     * next notify, such as the one in notifyAdapter.
     */
    public void setHasMorePosts(boolean hasMorePosts) {
        this.hasMorePosts = hasMorePosts;
    }

    /**
     * Replaces the whole list and redraws all rows, so hasMorePosts should be set before this call
     * for the header and row shift to match.
     */
    public void notifyAdapter(List<PostsResult> mCommentList) {
        mList.clear();
        mList.addAll(mCommentList);
        notifyDataSetChanged();
    }

    /**
     * Row holder for one comment; it also owns the long-press menu, the flag sheet, the edit
     * dialog and the delete, update and flag requests for that row.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        ImageView ivProfilePic;
        TextView tvName, tvComment, tvCommentTime;
        BottomSheetDialog longClickDialog;

        private CommentViewHolder(View itemView) {
            super(itemView);

            ivProfilePic = (ImageView) itemView.findViewById(R.id.ivProfilePic);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvComment = (TextView) itemView.findViewById(R.id.tvComment);
            tvCommentTime = (TextView) itemView.findViewById(R.id.tvCommentTime);

            // Only the long press is registered on the row; the holder's onClick is reached
            // through the menu buttons set in showDialog.
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            // The menu opens only when ApplicationGlobal.mUserId is non-empty; true is returned
            // either way, so the long press is consumed even when nothing opens.
            if (!ApplicationGlobal.mUserId.isEmpty())
                showDialog();

            return true;
        }


        private void showDialog() {

            // Stored in a field so onClick can dismiss it when an option is picked.
            longClickDialog = new BottomSheetDialog(mContext);
            View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete, null, false);

            longClickDialog.setContentView(v);
            longClickDialog.show();

            // All four options share this holder's onClick, which switches on the view id.
            v.findViewById(R.id.editComment).setOnClickListener(this);
            v.findViewById(R.id.delete).setOnClickListener(this);
            v.findViewById(R.id.tvFlag).setOnClickListener(this);
            v.findViewById(R.id.tvCancel).setOnClickListener(this);


            // Edit and delete are shown only when the comment's author objectId equals the
            // signed-in user id; anyone else sees only the flag option.
            if (mList.get(index()).fromUser != null && mList.get(index()).fromUser.objectId.equals(ApplicationGlobal.mUserId)) {
                v.findViewById(R.id.editComment).setVisibility(View.VISIBLE);
                v.findViewById(R.id.delete).setVisibility(View.VISIBLE);
                v.findViewById(R.id.tvFlag).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.editComment).setVisibility(View.GONE);
                v.findViewById(R.id.delete).setVisibility(View.GONE);
                v.findViewById(R.id.tvFlag).setVisibility(View.VISIBLE);
            }
        }

        /**
         * This row's index in mList: with the load-more header at row 0, rows are one ahead of it,
         * as when binding.
         */
        private int index() {
            return hasMorePosts ? getAdapterPosition() - 1 : getAdapterPosition();
        }

        /**
         * Each option first dismisses the menu; edit and delete read the comment at index() at the
         * moment of the tap.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvCancel:
                    longClickDialog.dismiss();
                    break;

                case R.id.editComment:
                    longClickDialog.dismiss();
                    showEditDialog(mList.get(index()));
                    break;

                case R.id.delete:
                    longClickDialog.dismiss();
                    apiDeleteComment(mList.get(index()));
                    break;

                case R.id.tvFlag:
                    longClickDialog.dismiss();
                    showBottomSheet();
                    break;
            }
        }

        /**
         * Every reason row sends its own string resource as the flag content and then closes the
         * sheet; cancel only closes it.
         */
        private void showBottomSheet() {
            final BottomSheetDialog flagDialog = new BottomSheetDialog(mContext);
            View flagLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_flag_comment, null, false);
            flagDialog.setContentView(flagLayout);
            flagDialog.show();

            flagLayout.findViewById(R.id.tvDontLike).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    addFlagToComment(mContext.getString(R.string.i_don_t_like_this_comment));
                    flagDialog.dismiss();
                }
            });

            flagLayout.findViewById(R.id.tvScam).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFlagToComment(mContext.getString(R.string.this_comment_is_spam_or_a_scam));
                    flagDialog.dismiss();
                }
            });

            flagLayout.findViewById(R.id.tvRisk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFlagToComment(mContext.getString(R.string.this_comment_puts_people_at_risk));
                    flagDialog.dismiss();
                }
            });

            flagLayout.findViewById(R.id.tvShould).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFlagToComment(mContext.getString(R.string.this_comment_shouldn_t_be_on_this_app));
                    flagDialog.dismiss();
                }
            });

            flagLayout.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flagDialog.dismiss();
                }
            });

            flagDialog.show();
        }

        /**
         * Sends a flag of type "flag" for the comment at this row, with the chosen reason as
         * content; when offline, only the network error is shown.
         */
        private void addFlagToComment(String content) {
            if (GeneralFunctions.isOnline(mContext)) {
                HashMap<String, String> data = new HashMap<>();
                data.put("appVersion", "1.0");
                data.put("timeZone", GeneralFunctions.getTimezone());
                // The flagged comment is read by this row's index when the flag reason is picked.
                data.put("activityId", mList.get(index()).objectId);
                data.put("userId", ApplicationGlobal.mUserId);
                data.put("type", "flag");
                data.put("content", content);

                // categoryId is sent only when SettingsFile.CATEGORY_ID is set; otherwise the key
                // is left out of the map.
                if (SettingsFile.CATEGORY_ID != null) {
                    data.put("categoryId", SettingsFile.CATEGORY_ID);
                }

                Call<Object> call = RestClient.getRestClient().apiAddFlag(data);
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // Success needs both a successful status and a non-null body; any other
                        // response, such as an error status, shows the already-flagged message,
                        // while only a transport failure reaches onFailure.
                        if (response.isSuccessful() && response.body() != null) {
                            GeneralFunctions.showSnack(ivProfilePic, "Commment Flagged", true, false);
                        } else {
                            GeneralFunctions.showSnack(ivProfilePic, "You have already flagged this post", true, false);
                        }

                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        GeneralFunctions.showRetrofitError(mContext, false);
                    }
                });

            } else {
                GeneralFunctions.showNetworkError(mContext, false);
            }
        }

        /**
         * Prefills the field with the current text; the dialog cannot be cancelled by back or
         * outside taps, only by its buttons.
         */
        private void showEditDialog(final PostsResult result) {
            View promptsView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_comment, null, false);
            final EditText editTextDialogUserInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.MyTheme);

            alertDialogBuilder.setView(promptsView);

            editTextDialogUserInput.setText(result.content);


            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Empty text sends nothing and marks the field with an error;
                                    // otherwise the update is sent and the keyboard hidden.
                                    if (editTextDialogUserInput.getText().length() > 0) {
                                        apiUpdateComment(result, editTextDialogUserInput.getText().toString());
                                        GeneralFunctions.hideKeyboard(mContext);
                                    } else {
                                        editTextDialogUserInput.setError("Can not be empty");
                                    }
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }

        /**
         * Deletes by objectId with the type taken from the comment string resource; mList itself
         * is not changed here.
         */
        private void apiDeleteComment(PostsResult item) {
            if (GeneralFunctions.isOnline(mContext)) {
                HashMap<String, String> data = new HashMap<>();
                data.put("appVersion", "1.0");
                data.put("timeZone", GeneralFunctions.getTimezone());
                data.put("objectId", item.objectId);
                data.put("userId", ApplicationGlobal.mUserId);
                data.put("type", mContext.getString(R.string.comment));

                Call<PojoAddActivity> call = RestClient.getRestClient().apiDeleteActivity(data);
                call.enqueue(new Callback<PojoAddActivity>() {
                    @Override
                    public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // Shows the message first, then posts the event that tells its
                            // receiver which post and row lost the comment.
                            GeneralFunctions.showSnack(ivProfilePic, mContext.getString(R.string.comment_deleted), true, false);
                            // The event carries the post id and this row's index in the list; the
                            // index is read only when the response arrives, so rows that moved
                            // meanwhile report their current index.
                            EventBus.getDefault().post(new CommonEvent(postId, false, index()));
                        } else {
                            GeneralFunctions.showRetrofitError(mContext, false);
                        }

                    }

                    @Override
                    public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                        GeneralFunctions.showRetrofitError(mContext, false);
                    }
                });
            } else {
                GeneralFunctions.showNetworkError(mContext, false);
            }
        }

        /**
         * Sends the new text for the comment's objectId; the row is redrawn only through the event
         * posted on success.
         */
        private void apiUpdateComment(PostsResult item, String content) {
            if (GeneralFunctions.isOnline(mContext)) {
                HashMap<String, String> data = new HashMap<>();
                data.put("appVersion", "1.0");
                data.put("timeZone", GeneralFunctions.getTimezone());
                data.put("objectId", item.objectId);
                data.put("userId", ApplicationGlobal.mUserId);
                data.put("content", content);

                Call<PojoAddActivity> call = RestClient.getRestClient().updateComment(data);
                call.enqueue(new Callback<PojoAddActivity>() {
                    @Override
                    public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            GeneralFunctions.showSnack(ivProfilePic, mContext.getString(R.string.comment_updated), true, false);
                            // The result's fromUser is replaced with the user stored under
                            // "user_data" in Prefs, so the edited comment carries the signed-in
                            // user as author.
                            response.body().result.fromUser = Prefs.with(mContext).getObject("user_data", UserLoginResult.class);
                            // Posts the updated comment, with its author filled in, through
                            // EventBus.
                            EventBus.getDefault().post(new CommonEvent(response.body().result));
                        } else {
                            GeneralFunctions.showRetrofitError(mContext, false);
                        }

                    }

                    @Override
                    public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                        GeneralFunctions.showRetrofitError(mContext, false);
                    }
                });
            } else {
                GeneralFunctions.showNetworkError(mContext, false);
            }
        }
    }
}
