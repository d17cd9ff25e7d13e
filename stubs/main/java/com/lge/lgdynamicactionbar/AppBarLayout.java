// Stand-in for the LG dynamic action bar's app bar (city list and reorder screens): a vertical
// bar whose first child is a title TextView; expanded shows the title large, collapsed small.
package com.lge.lgdynamicactionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppBarLayout extends LinearLayout {
    private static final float EXPANDED_TITLE_SP = 34f;
    private static final float COLLAPSED_TITLE_SP = 20f;

    private final TextView mTitle;
    private boolean mExpanded = true;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitle = new TextView(context);
        addView(mTitle, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyTitleSize();
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        applyTitleSize();
    }

    public void setAppBarTitle(CharSequence title) {
        mTitle.setText(title);
    }

    private void applyTitleSize() {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                mExpanded ? EXPANDED_TITLE_SP : COLLAPSED_TITLE_SP);
    }
}
