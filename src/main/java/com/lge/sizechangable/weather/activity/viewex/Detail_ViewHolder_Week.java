/*
 * Keeps the views of each day column in a weekly forecast row, stored by index so that callers can
 * fill in a day's views later through getView. setView bundles the passed views and icon
 * description into a Holder and either appends it or replaces the Holder at that index. scrollView
 * and itemWidth are stored as given.
 */
package com.lge.sizechangable.weather.activity.viewex;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Detail_ViewHolder_Week {
    /**
     * Positions match day indexes. getView throws IndexOutOfBoundsException for an index that was
     * never passed to setView.
     */
    public ArrayList<Holder> viewHolder = new ArrayList<Holder>();
    public View scrollView = null;

    int itemWidth = 0;

    public class Holder {
        public LinearLayout rootView;
        public TextView dayView;
        public TextView precipDayView;
        public TextView highTemp;
        public TextView lowTemp;
        public ImageView iconDayView;
        public ImageView iconNightView;
        public String iconDesc;
        public LinearLayout iconTempView;
        public DetailGraphView graphH;
        public DetailGraphView graphL;
    }

    public void setView(int index, LinearLayout rootView,
            ImageView iconDayView, ImageView iconNightView, TextView dayView,
            TextView highTemp, TextView lowTemp, TextView precipView,
            String iconDesc, LinearLayout iconTempView, DetailGraphView graphH,
            DetailGraphView graphL) {

        Holder viewHold = new Holder();
        viewHold.rootView = rootView;
        viewHold.iconDayView = iconDayView;
        viewHold.iconNightView = iconNightView;
        viewHold.dayView = dayView;
        viewHold.precipDayView = precipView;
        viewHold.highTemp = highTemp;
        viewHold.lowTemp = lowTemp;
        viewHold.iconDesc = iconDesc;
        viewHold.iconTempView = iconTempView;
        viewHold.graphH = graphH;
        viewHold.graphL = graphL;

        // Appends whenever the index is at or past the end, so callers must fill indexes in
        // increasing order from 0. With size 2, index 5 lands at position 2, not 5, and getView(5)
        // then fails. An index that already exists is overwritten in place.
        if (viewHolder.size() <= index) {
            viewHolder.add(viewHold);
        } else {
            viewHolder.set(index, viewHold);
        }
    }

    public Holder getView(int index) {
        return viewHolder.get(index);
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;

        if (this.scrollView == null) {
            return;
        }
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }
}
