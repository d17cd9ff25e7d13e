package com.lge.sizechangable.weather.activity.viewex.helper;

/**
 * The adapter side of SimpleItemTouchHelperCallback. Positions are adapter positions.
 */
public interface ItemTouchHelperAdapter {
    /**
     * Returns true when the item was moved, which lets the drag go on from toPosition.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
