/*
 * RecyclerView holder that caches its row's label and ProgressWheel so binding code can toggle
 * them without repeated lookups. The label is forced to white in code, which overrides any color
 * set in the layout.
 */
package com.ralsarix.multipurposeapp.utils;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public TextView tvNoMoreData;
    public ProgressWheel pbLoadMore;

    public LoadMoreViewHolder(View view) {
        super(view);
        tvNoMoreData = (TextView) itemView.findViewById(R.id.tvNoMoreData);
        tvNoMoreData.setTextColor(Color.WHITE);
        pbLoadMore = (ProgressWheel) itemView.findViewById(R.id.pbLoadMore);
    }
}
