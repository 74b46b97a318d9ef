/*
 * RecyclerView holder for an ad row. It caches the RelativeLayout with id nativeAd, into which an
 * ad view can be placed when the row is bound.
 */
package com.ralsarix.multipurposeapp.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsarix.multipurposeapp.R;

public class LoadAddViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout rlAdLayout;

    public LoadAddViewHolder(View itemView) {
        super(itemView);
        rlAdLayout = (RelativeLayout) itemView.findViewById(R.id.nativeAd);

    }
}
