/*
 * Renders full-size post pages from the caller's list of PostsResult, styling each one from the
 * static SettingsFile values and filling the media area according to the post type. The adapter
 * holds the caller's list object itself, so edits made there show on the next bind or notify.
 * Tapping the picture acts by type: YouTube posts go to PlayerActivity, videos to
 * VideoPLayerActivity, and images or news with media to a FullScreenDialog. News posts with a
 * valid web link also get a read-more span that opens the link in TermsNConditionsFragment.
 */
package com.ralsarix.multipurposeapp.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.activities.PlayerActivity;
import com.ralsarix.multipurposeapp.activities.VideoPLayerActivity;
import com.ralsarix.multipurposeapp.dialogs.FullScreenDialog;
import com.ralsarix.multipurposeapp.fragments.TermsNConditionsFragment;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.bumptech.glide.Glide;

import java.util.List;

public class PostsDetailAdapter extends RecyclerView.Adapter{

    /**
     * Used to inflate rows, as the Glide owner, to start the player screens, and for the support
     * fragment manager used by the dialog and the link fragment.
     */
    private AppCompatActivity activity;
    /**
     * The list object the caller passed in; it is public and is read directly on every bind and
     * click.
     */
    public List<PostsResult> postsResults;

    public PostsDetailAdapter(List<PostsResult> postsResults, AppCompatActivity activity) {
        this.postsResults = postsResults;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.post_detail_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final PostsResult postData = postsResults.get(viewHolder.getAdapterPosition());
        MyViewHolder holder = (MyViewHolder) viewHolder;
        // With SHOW_TITLE off the title view is hidden and its text is not set.
        if(SettingsFile.SHOW_TITLE) {
            holder.tvName.setText(postData.title);
        }else
            holder.tvName.setVisibility(View.GONE);

        holder.tvName.setTextColor(Color.WHITE);
        // TEXT_SPACING_DESCRIPTION is the line-spacing multiplier with no extra spacing added, so
        // a value of 1.5 gives one and a half line heights.
        holder.tvDescription.setLineSpacing(0, (float) SettingsFile.TEXT_SPACING_DESCRIPTION);

        if(SettingsFile.SHOW_DESCRIPTION_IN_DETAILS) {
            // The read-more link is added only for news posts whose link is non-null and matches
            // Android's web URL pattern; other posts show the plain description. With
            // SHOW_DESCRIPTION_IN_DETAILS off the description text is not set at all.
            if (postData.type.equalsIgnoreCase("news") && postData.link!=null &&
                    Patterns.WEB_URL.matcher(postData.link).matches()) {
                ClickableSpan readMoreSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        // Opens the link in TermsNConditionsFragment inside R.id.mainLL with the
                        // bottom enter and exit animation, committing the transaction at once.
                        GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(),
                                TermsNConditionsFragment.newInstance("link", postData.link), "",
                                R.id.mainLL, false, true, Constants.ENTER_FROM_BOTTOM_EXIT_BOTTOM).commit();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Drops the default underline and link colour so the read-more text
                        // matches the white body text.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(Color.WHITE);
                    }
                };
                // The text is the description, a blank line, then the read-more string;
                // GeneralFunctions.setSpannableString is given that same string and the span to
                // attach.
                SpannableString str = new SpannableString(postData.description + "\n\n" + activity.getString(R.string.read_more));
                str = GeneralFunctions.setSpannableString(str, activity.getString(R.string.read_more), readMoreSpan);

                holder.tvDescription.setText(str);
                // LinkMovementMethod is what delivers taps to the ClickableSpan, and the
                // transparent highlight keeps the span from showing a colour when pressed.
                holder.tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
                holder.tvDescription.setHighlightColor(Color.TRANSPARENT);
            } else {
                holder.tvDescription.setText(postData.description);
            }
        }

        if(SettingsFile.SHOW_COLORFULL_CELLS){
            // Colours rotate by position starting from the second entry: with five colours,
            // position 0 takes index 1, position 3 takes index 4 and position 4 wraps to index 0.
            int colorPosition = (holder.getAdapterPosition() + 1) % SettingsFile.COLOR_ARRAY.length;

            holder.bg_image.setVisibility(View.VISIBLE);
            holder.bg_image_with_color.setBackgroundColor(Color.parseColor(SettingsFile.COLOR_ARRAY[colorPosition]));
        }else {
            // In the plain style the whole scroll view takes BACKGROUND_RGB and the coloured
            // background layer is hidden.
            holder.mainll.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
            holder.bg_image.setVisibility(View.GONE);
        }
        holder.tvDescription.setTextColor(Color.WHITE);
        holder.tvName.setTextColor(Color.WHITE);
        holder.tvDescription.setTextSize((float) SettingsFile.FONT_SIZE_DESCRIPTION);
        // The title is a quarter larger than the description, so a description size of 16 gives a
        // title size of 20.
        holder.tvName.setTextSize((float) (SettingsFile.FONT_SIZE_DESCRIPTION*1.25));

        // Each type sets the picture, play icon, duration and play label; a type not listed here
        // leaves those views as the layout inflated them.
        switch (postData.type){
            case "image":
                Glide.with(activity).load(Uri.parse(postData.media.url)).fitCenter().placeholder(R.color.placeholder_bg).into(holder.ivFeedPic);
                holder.ivPlayImage.setVisibility(View.GONE);
                holder.tvDuration.setVisibility(View.GONE);
                holder.tvplayVideo.setVisibility(View.GONE);
                holder.ivFeedPic.setVisibility(View.VISIBLE);
                break;

            case "youtube":
                // YouTube posts show a thumbnail built from youtubeId together with the play icon,
                // the play label and the duration text.
                Glide.with(activity).load(Uri.parse(GeneralFunctions.getYoutubeThumbnail(postData.youtubeId))).fitCenter().placeholder(R.color.placeholder_bg).into(holder.ivFeedPic);
                holder.ivPlayImage.setVisibility(View.VISIBLE);
                holder.tvDuration.setVisibility(View.VISIBLE);
                holder.tvplayVideo.setVisibility(View.VISIBLE);
                holder.ivFeedPic.setVisibility(View.VISIBLE);

                holder.tvDuration.setText(postData.duration);
                break;

            case "news":
                holder.ivFeedPic.setVisibility(View.VISIBLE);
                // News prefers the dedicated thumbnail, falls back to the main media, and hides
                // the picture when neither exists.
                if(postData.mediaThumbnail!=null)
                    Glide.with(activity).load(Uri.parse(postData.mediaThumbnail.url)).fitCenter().placeholder(R.color.placeholder_bg).into(holder.ivFeedPic);
                else if(postData.media!=null)
                    Glide.with(activity).load(Uri.parse(postData.media.url)).fitCenter().placeholder(R.color.placeholder_bg).into(holder.ivFeedPic);
                else
                    holder.ivFeedPic.setVisibility(View.GONE);
                holder.ivPlayImage.setVisibility(View.GONE);
                holder.tvDuration.setVisibility(View.GONE);
                holder.tvplayVideo.setVisibility(View.GONE);
                break;

            case "video":
                holder.ivFeedPic.setVisibility(View.VISIBLE);
                // Video posts load only mediaThumbnail and show no play icon here; the video
                // itself is opened from the click handler.
                Glide.with(activity).load(Uri.parse(postData.mediaThumbnail.url)).fitCenter().placeholder(R.color.placeholder_bg).into(holder.ivFeedPic);
                holder.ivPlayImage.setVisibility(View.GONE);
                holder.tvDuration.setVisibility(View.GONE);
                holder.tvplayVideo.setVisibility(View.GONE);
                break;

            case "text":
                holder.ivFeedPic.setVisibility(View.GONE);
                holder.ivPlayImage.setVisibility(View.GONE);
                holder.tvDuration.setVisibility(View.GONE);
                holder.tvplayVideo.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return postsResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a recycled holder is only
        // rebound to the position number it was first created for.
        return position;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivFeedPic, ivPlayImage;
        TextView tvName, tvDescription, tvDuration, tvplayVideo;
        ScrollView mainll;
        View bg_image, bg_image_with_color;

        private MyViewHolder(View itemView) {
            super(itemView);
            ivFeedPic = (ImageView)itemView.findViewById(R.id.ivFeedPic);
            ivPlayImage = (ImageView)itemView.findViewById(R.id.ivPlayImage);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            tvDuration = (TextView) itemView.findViewById(R.id.tvDuration);
            tvplayVideo = (TextView) itemView.findViewById(R.id.tvplayVideo);
            mainll = (ScrollView) itemView.findViewById(R.id.mainll);
            bg_image = itemView.findViewById(R.id.bg_image);
            bg_image_with_color = itemView.findViewById(R.id.bg_image_with_color);
            // Only the picture reacts to taps; the rest of the page, including the read-more span,
            // handles its own touches.
            ivFeedPic.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap while the pager is being changed has no position and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // YouTube and video posts start their player activity with the id or the media URL as
            // the only extra.
            final PostsResult data = postsResults.get(getAdapterPosition());
            switch (postsResults.get(getAdapterPosition()).type){
                case "youtube":
                    Intent intentYoutube = new Intent(activity, PlayerActivity.class);
                    intentYoutube.putExtra("youTubeId", data.youtubeId);
                    activity.startActivity(intentYoutube);
                    break;

                case "video":
                    Intent intent = new Intent(activity, VideoPLayerActivity.class);
                    intent.putExtra("videourl", data.media.url);
                    activity.startActivity(intent);
                    break;


                case "news":
                case "image":
                    // News and image both open the full-screen view of media.url; text posts and
                    // a news post with only a thumbnail do nothing on a click.
                    if (data.media == null)
                        break;
                    FullScreenDialog fullScreenDialog = FullScreenDialog.newInstance(data.media.url, false);
                    fullScreenDialog.show(activity.getSupportFragmentManager(), "");
                    break;
            }
        }
    }

}
