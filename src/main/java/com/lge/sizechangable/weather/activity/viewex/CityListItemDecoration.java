/*
 * Fills the RecyclerView area below the last child with the theme's colorForeground, or the whole
 * view when it has no children.
 */
package com.lge.sizechangable.weather.activity.viewex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CityListItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mEmpty;

    public CityListItemDecoration(Context context) {
        mEmpty = new ColorDrawable(getColorForeground(context));
    }

    /**
     * Reads android:colorForeground from the theme, falling back to 0, which is fully transparent;
     * recycle returns the TypedArray for reuse.
     */
    private int getColorForeground(Context context) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.colorForeground});
        int col = a.getColor(0, 0);
        a.recycle();

        return col;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int childs = parent.getChildCount();
        if (childs <= 0) {
            mEmpty.setBounds(0, 0,
                    parent.getWidth(), parent.getHeight());
            mEmpty.draw(c);
            return;
        }

        // The last child is taken as the bottom-most row; the strip from its bottom edge to the
        // view's bottom is painted.
        View child = parent.getChildAt(childs - 1);
        if(child == null) {
            return;
        }

        int height = parent.getHeight();
        int bottom = child.getBottom();
        int remain = height - bottom;

        // remain is zero or negative once rows fill or overflow the view, and then nothing is
        // drawn.
        if (remain > 0) {
            mEmpty.setBounds(0, bottom,
                    parent.getWidth(), height);
            mEmpty.draw(c);
        }
    }
}
