package com.lge.sizechangable.weather.activity.viewex.helper;

/**
 * Implemented by a view holder that marks itself while it is being dragged.
 */
public interface ItemTouchHelperViewHolder {
    /**
     * Called when the drag of this row starts.
     */
    void onItemSelected();

    /**
     * Called when the row is dropped and its drag has finished.
     */
    void onItemClear();
}
