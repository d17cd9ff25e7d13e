/*
 * Supplies the cells of a grid of life index entries. A recycled cell is reused when one is
 * offered; otherwise a new one is inflated. Each cell is then filled with the entry's title,
 * values and icon. The cell is tagged with a LifeItemTag carrying the entry's type and link, so
 * that code holding only the view can read them back. The start margin follows the portrait or
 * landscape choice made by WeatherDetailDisplayMode, and a right divider is shown only on some
 * even positions.
 */
package com.lge.sizechangable.weather.activity.viewex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.utils.Utils;

import java.util.ArrayList;

class GridViewAdapter extends BaseAdapter {
    private static final String TAG = "GridViewAdapter";
    private ArrayList<LifeIndicesManager.LifeIndices> mList;
    private LayoutInflater mInflater;

    public GridViewAdapter(Context context, ArrayList<LifeIndicesManager.LifeIndices> list) {
        mList = list;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every field is rebound on each call, so a recycled cell never keeps content from an
        // earlier position.
        View item = convertView;
        if (item == null) {
            item = mInflater.inflate(R.layout.weather_activity_detail_extra_life_item, parent, false);
        }

        View divider = item.findViewById(R.id.right_border);
        divider.setVisibility(showDivider(position) ? View.VISIBLE : View.INVISIBLE);

        RelativeLayout layout = (RelativeLayout) item.findViewById(R.id.life_item_layout);
        // The inflater must come from an Activity context; otherwise this cast throws
        // ClassCastException.
        Activity activity = (Activity) mInflater.getContext();
        setItemMarginStartDynamically(activity, layout);

        TextView title = (TextView) item.findViewById(R.id.life_item_title);
        TextView value = (TextView) item.findViewById(R.id.life_item_value);
        TextView valueExt = (TextView) item.findViewById(R.id.life_item_value_ext);
        ImageView icon = (ImageView) item.findViewById(R.id.life_item_icon);

        LifeIndicesManager.LifeIndices lifeIndices = mList.get(position);
        title.setText(lifeIndices.getTitle());
        value.setText(lifeIndices.getValue());
        valueExt.setText(lifeIndices.getValueExt());
        icon.setBackground(lifeIndices.getIcon());

        item.setTag(new LifeItemTag(lifeIndices.getType(), lifeIndices.getLink()));

        return item;
    }

    private void setItemMarginStartDynamically(Activity activity, RelativeLayout layout) {
        // The margin is re-evaluated on every bind, so recycled cells pick up a new orientation or
        // multi-window state.
        int idLandscapeOrPortrait = !WeatherDetailDisplayMode.isPortrait(activity)
                ? R.dimen.weather_activity_detail_extra_life_item_layout_margin_start_land
                : R.dimen.weather_activity_detail_extra_life_item_layout_margin_start;
        Utils.setLayoutMarginStart(layout, activity.getResources()
                .getDimensionPixelSize(idLandscapeOrPortrait));
    }

    @Override
    public boolean isEnabled(int position) {
        // A cell whose entry has an empty title is disabled and cannot be clicked.
        return (mList.get(position).getTitle().length() == 0) ? false : true;
    }

    /**
     * Odd positions never get a divider. An even position also gets none when it is the last cell,
     * or when it is second to last and the following entry is empty. With 5 entries, positions 0
     * and 2 show it and 4 does not. With 4 entries where entry 3 is empty, only position 0 shows
     * it.
     */
    private boolean showDivider(int position) {
        if (position % 2 != 0) {
            return false;
        }
        if (position == mList.size() - 1
                || ((position == mList.size() - 2) && mList.get(position + 1)
                .isEmpty())) {
            return false;
        }
        return true;
    }
}
