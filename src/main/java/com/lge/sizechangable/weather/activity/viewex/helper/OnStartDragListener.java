package com.lge.sizechangable.weather.activity.viewex.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Lets a row's drag handle start a drag on the ItemTouchHelper that owns the list.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
