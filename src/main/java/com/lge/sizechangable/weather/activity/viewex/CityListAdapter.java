/*
 * Binds a list of city weather entries to RecyclerView rows in one of three modes: normal, select
 * (check boxes shown) and reorder (drag handle). mMode, read when each holder is created, picks
 * the row layout and which views are looked up, while setSelectMode and setNormalMode later flip
 * check-box visibility on rows already bound. Every bound row view carries its ItemCity as tag,
 * and the click, context-menu and check-box callbacks read that tag and report positions to the
 * IItemEventListener. Drag reordering arrives through the ItemTouchHelperAdapter callbacks, which
 * mutate the backing list and notify RecyclerView, while mIdxForReorder records the pre-drag order
 * so the resulting permutation can be read back.
 */
package com.lge.sizechangable.weather.activity.viewex;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.viewex.CityListRecyclerView.ItemCity;
import com.lge.sizechangable.weather.activity.viewex.helper.ItemTouchHelperAdapter;
import com.lge.sizechangable.weather.activity.viewex.helper.ItemTouchHelperViewHolder;
import com.lge.sizechangable.weather.activity.viewex.helper.OnStartDragListener;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.WeatherCodeData;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.preference.WeatherPreference;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.util.ArrayList;
import java.util.Locale;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.ViewHolder>
                                implements ItemTouchHelperAdapter {
    private static final String TAG = "CityListAdap";

    private Context mContext;
    private RecyclerView.LayoutManager mLayoutManager;
    private CityListRecyclerView.IItemEventListener mOnItemEventListener;
    private LayoutInflater mInflater;
    /**
     * Backing list for every position lookup; setItemCityList swaps in the caller's list object
     * itself, so later changes by either side are shared.
     */
    private ArrayList<CityListRecyclerView.ItemCity> mItemCityList = new ArrayList<>();

    /**
     * Shared by the drag highlight animators so background colors are interpolated channel by
     * channel, alpha included.
     */
    private final ArgbEvaluator ARGB_EVALUATOR = new ArgbEvaluator();
    /**
     * Public and mutable, but a holder's layout is fixed by the value at its creation; later
     * changes only reach bind-time logic such as check-box visibility and holders created
     * afterwards.
     */
    public CityListMode mMode = CityListMode.NORMAL;
    /**
     * Fetched on each context-menu creation rather than in the constructor.
     */
    private WeatherDataCache mWeatherDataCache = null;
    /**
     * Alpha 0, so the drag highlight fades in from and back out to an invisible background instead
     * of a solid one.
     */
    private static final int TRANSPARENT_WHITE = 0x00FFFFFF;
    /**
     * Index of the long-pressed city inside the weather cache, not its adapter position; it is set
     * when the menu is built and read when the delete entry is clicked, and -1 is treated as not
     * found.
     */
    private int mContextMenuDeletePosition;

    /**
     * Stays null until set, in which case touching the reorder handle starts no drag.
     */
    private OnStartDragListener mDragStartListener;
    public void setDragStartListener(final OnStartDragListener dragLlistener) {
        this.mDragStartListener = dragLlistener;
    }

    /**
     * The mode given here decides which layout the first holders inflate.
     */
    public CityListAdapter(Context context, RecyclerView.LayoutManager manager,
            CityListRecyclerView.IItemEventListener eventListener, CityListMode mode) {
        this.mContext = context;
        this.mLayoutManager = manager;
        this.mOnItemEventListener = eventListener;
        this.mMode = mode;
        this.mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds views for either row layout; views absent from the active layout stay null, e.g.
     * mCheckBox and mListDivider in reorder mode and mIconReorder otherwise, which is why bind
     * code guards or catches nulls.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder, View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
        ViewGroup mItemFrame;
        View mItemView;
        FrameLayout mCheckLayout;
        CheckBox mCheckBox;
        TextView mCityName;
        TextView mCountryName;
        ImageView mWeatherIcon;
        TextView mCurrentTemp;
        TextView mHiTemp;
        TextView mLowTemp;
        ImageView mCurrentImage;
        View mListDivider;
        ImageView mIconReorder;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            // The mode at creation time must match the layout inflated in onCreateViewHolder,
            // otherwise the IDs looked up here would not exist.
            if (mMode != CityListMode.REORDER) {
                mItemFrame = (ViewGroup)itemView.findViewById(R.id.weather_activity_list_item_frame);
                mCheckLayout = (FrameLayout)itemView.findViewById(R.id.weather_activity_list_check_layout);
                mCheckBox = (CheckBox)itemView.findViewById(R.id.weather_activity_list_checkbox);
                mCityName = (TextView)itemView.findViewById(R.id.list_item_city);
                mCountryName = (TextView)itemView.findViewById(R.id.list_item_country);
                mWeatherIcon = (ImageView)itemView.findViewById(R.id.list_item_icon);
                mCurrentTemp = (TextView)itemView.findViewById(R.id.list_item_current_temp);
                mHiTemp = (TextView)itemView.findViewById(R.id.list_item_h_temp);
                mLowTemp = (TextView)itemView.findViewById(R.id.list_item_l_temp);
                mCurrentImage = (ImageView)itemView.findViewById(R.id.list_item_current_image);
                mListDivider = itemView.findViewById(R.id.divider);

                // Animates visibility changes of the frame's children, such as the check area
                // toggled by setSelectMode, instead of letting them jump.
                mItemFrame.setLayoutTransition(
                        new SlidingLayoutTransition(SlidingLayoutTransition.PROPERTY.X_FRACTION));
            } else {
                mItemFrame = (ViewGroup)itemView.findViewById(R.id.reorder_layout);
                mCurrentImage = (ImageView)itemView.findViewById(R.id.weather_activity_edit_item_current);
                mCityName = (TextView)itemView.findViewById(R.id.weather_activity_edit_item_city);
                mCountryName = (TextView)itemView.findViewById(R.id.weather_activity_edit_item_country);
                mIconReorder = (ImageView)itemView.findViewById(R.id.reorder_icon);
            }

            // Focusable so rows can be reached by keyboard and accessibility navigation; all rows
            // share one click listener and use this holder for their context menu.
            itemView.setFocusable(true);
            itemView.setOnClickListener(mItemClickListener);
            itemView.setOnCreateContextMenuListener(this);
        }

        /**
         * Called when a drag picks this row up; in reorder mode it fades the frame background from
         * transparent to the theme accent at half opacity over 200 ms, falling back to a fixed
         * color when the theme lacks the attribute, and invalidates every frame so each
         * intermediate color is redrawn.
         */
        @Override
        public void onItemSelected() {
            if (mMode == CityListMode.REORDER) {
                int accentColor = Utils.getColorFromTheme(mContext, "color_accent_ui", Color.parseColor("#4bdbbe"));
                final ObjectAnimator recolorAnim = ObjectAnimator.ofObject(mItemFrame, "backgroundColor", ARGB_EVALUATOR,
                        TRANSPARENT_WHITE, Utils.getColorWithOpacity(accentColor, 0.5f));
                recolorAnim.setDuration(200L);
                recolorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mItemFrame.invalidate();
                    }
                });
                recolorAnim.start();
            }
        }

        /**
         * Reverse of onItemSelected: when the drag releases the row, the half-opacity accent fades
         * back to transparent over the same 200 ms.
         */
        @Override
        public void onItemClear() {
            if (mMode == CityListMode.REORDER) {
                int accentColor = Utils.getColorFromTheme(mContext, "color_accent_ui", Color.parseColor("#4bdbbe"));
                final ObjectAnimator recolorAnim = ObjectAnimator.ofObject(mItemFrame, "backgroundColor", ARGB_EVALUATOR,
                        Utils.getColorWithOpacity(accentColor, 0.5f), TRANSPARENT_WHITE);
                recolorAnim.setDuration(200L);
                recolorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mItemFrame.invalidate();
                    }
                });
                recolorAnim.start();
            }
        }

        /**
         * Adds a single delete entry, but only in normal mode while no weather update is running;
         * otherwise it returns before adding anything. The city comes from the row's tag and is
         * looked up in the freshly refreshed cache, so the stored position is a cache index.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            mWeatherDataCache = WeatherDataCache.getWeatherCache(mContext);

            if ((mMode != CityListMode.NORMAL) || mWeatherDataCache.isOnUpdating(mContext)) {
                return;
            }
            menu.setHeaderTitle(mCityName.getText());

            CityData data = ((ItemCity)mItemView.getTag()).mData;
            // Refresh the cache to get the proper index for CityData.
            mWeatherDataCache.refreshCache(mContext);

            mContextMenuDeletePosition = mWeatherDataCache.getCityIndex(data);
            menu.add(mContext.getString(R.string.sp_delete_NORMAL)).setOnMenuItemClickListener(this);
        }

        /**
         * Forwards the stored cache index to the listener unless it is -1; every path returns
         * false, so the menu system continues its own handling of the click.
         */
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (mOnItemEventListener != null) {
                if (mContextMenuDeletePosition == -1) {
                    WLog.e(TAG, "onMenuItemClick, invalid position");
                    return false;
                }
                mOnItemEventListener.onItemContextMenuSelected(mContextMenuDeletePosition);
            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return getItemCityList().size();
    }

    @Override
    public long getItemId(int index) {
        CityData data = getItemCityList().get(index).mData;
        return (data.getData("cityName") + data.getData("cityIndex")).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        int orientation = mContext.getResources().getConfiguration().orientation;
        return orientation;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (mMode != CityListMode.REORDER) {
            itemView = mInflater.inflate(R.layout.weather_activity_list_item, parent, false);
        } else {
            itemView = mInflater.inflate(R.layout.weather_activity_reorder_item, parent, false);
        }
        ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemCity item = getItemCityList().get(position);
        holder.itemView.setTag(item);

        holder.itemView.setForeground(getForegroundResource(position, getItemCount()));

        setItemView(holder, position);
    }

    /**
     * Picks the ripple shape from the row's place in the list: with size 3, position 0 gets the
     * top shape, 1 the middle and 2 the bottom; with size 1, position 0 is both first and last and
     * gets the single-item shape.
     */
    private Drawable getForegroundResource(int position, int size) {
        int id;
        if (position == 0) {
            id =  (position == size - 1) ?
                    R.drawable.ripple_effect_single_aciton : R.drawable.ripple_effect_top_list_item;
        } else {
            id = (position == size - 1) ?
                    R.drawable.ripple_effect_bottom_list_item : R.drawable.ripple_effect_list_item;
        }
        return mContext.getDrawable(id);
    }

    /**
     * Rebinding every row recomputes each row's foreground and divider, which change when rows
     * become first or last after inserts, removals or moves.
     */
    public void setForegroundAll() {
        notifyDataSetChanged();
        return;
    }

    /**
     * type 1 sets only the item at index, type 0 sets every item and ignores index; any other type
     * does nothing. For type 1 an out-of-range index throws.
     */
    public void toggleCheckBox(int index, boolean checked, int type) {
        switch (type){
            case 1:
                setCheckBoxChecked(mItemCityList.get(index), checked);
                break;
            case 0:
                for (ItemCity c : mItemCityList) {
                    setCheckBoxChecked(c, checked);
                }
                break;
        }
    }

    /**
     * The state is always stored on the item, but pushed to the check box only while the box's tag
     * still points at this item, because a recycled box may now show another city; otherwise the
     * stored state is applied at the next bind.
     */
    private void setCheckBoxChecked(ItemCity item, boolean checked) {
        if (item != null) {
            item.mChecked = checked;
            if (item.mCheckBox != null && item.mCheckBox.getTag() == item) {
                item.mCheckBox.setChecked(checked);
            }
        }
    }

    /**
     * A NullPointerException from a missing view or field is logged and the row stays partly bound
     * instead of crashing the list.
     */
    private void setItemView(ViewHolder holder, int position) {
        try {
            if (mMode != CityListMode.REORDER) {
                // For Normal/Select mode, update data
                setViewNormalSelectMode(holder, position);
                return;
            }
            //Reorder mode
            setViewReorderMode(holder, position);
        } catch (NullPointerException e) {
            e.printStackTrace();
            WLog.e("[Weather]CityListAdapter", "Cannot get ListView due to NullPointerException : " + e);
        }
    }

    // Reorder mode
    private void setViewReorderMode(ViewHolder holder, int position) throws NullPointerException {
        // Boolean.parseBoolean yields true only for "true" in any case, so a missing or other
        // value hides the current-location marker.
        CityData data = ((ItemCity)holder.itemView.getTag()).mData;

        boolean isCurrLocation = Boolean.parseBoolean(data.getData("currentLocation"));
        if (isCurrLocation) {
            holder.mCurrentImage.setVisibility(View.VISIBLE);
        } else {
            holder.mCurrentImage.setVisibility(View.GONE);
        }

        holder.mCityName.setText(data.getData("cityName"));
        holder.mCountryName.setText(data.getAddress());
        // Spoken as "City, Country"; the text is read back from the views just set.
        String contentDesc = (holder.mCityName.getText() + ", ") + holder.mCountryName.getText();

        holder.itemView.setContentDescription(contentDesc);
        holder.itemView.setBackgroundResource(R.drawable.ripple_effect_reorder_list_item);
        holder.itemView.setFocusable(true);
        holder.itemView.setClickable(true);

        holder.mCityName.setTextAppearance(R.style.general_list1_normal);
        holder.mCountryName.setTextAppearance(R.style.general_list2_normal);

        // The drag starts on the handle's ACTION_DOWN, with no long press; returning false lets
        // the touch continue to other handlers. A new listener is attached on every bind.
        holder.mIconReorder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    if (mDragStartListener != null) {
                        mDragStartListener.onStartDrag(holder);
                    }
                }
                return false;
            }
        });
    }

    // Normal / Select mode
    private void setViewNormalSelectMode(ViewHolder holder, int position) throws NullPointerException {
        // Fills a normal or select row: marker, names, temperatures, icon, divider, accessibility
        // text, focus background and check box, in an order where the accessibility text comes
        // after the temperatures it reads back.
        CityData data = ((ItemCity)holder.itemView.getTag()).mData;

        boolean isCurrLocation = Boolean.parseBoolean(data.getData("currentLocation"));
        if (isCurrLocation) {
            holder.mCurrentImage.setVisibility(View.VISIBLE);
        } else {
            holder.mCurrentImage.setVisibility(View.GONE);
        }

        // Day or night from the city's local time selects the icon variant below.
        boolean mDay = data.getTime().isDay();
        holder.mCityName.setText(data.getData("cityName"));
        holder.mCountryName.setText(data.getAddress());

        // Expects getProperTemp's result to contain "°"; everything from it onward is dropped and
        // the unit string appended, e.g. "21°" becomes "21" plus the unit.
        String temp = Utils.getProperTemp(mContext, data.getData("currentTemp"));
        // For Persian and Hebrew locales the text is wrapped in a left-to-right embedding and a
        // pop directional formatting mark, so number and unit keep their order in a right-to-left
        // layout.
        if ("fa".equals(Locale.getDefault().getLanguage()) || "iw".equals(Locale.getDefault().getLanguage())) {
            holder.mCurrentTemp.setText("\u202A" + temp.substring(0, temp.indexOf("°")) +
                WeatherPreference.getTempUnitString(mContext, data.getData("unitTemp")) + "\u202C");
        } else {
            holder.mCurrentTemp.setText(temp.substring(0, temp.indexOf("°")) +
                WeatherPreference.getTempUnitString(mContext, data.getData("unitTemp")));
        }

        // The service icon number must be numeric; parseInt throws otherwise, and that exception
        // is not caught by setItemView.
        int icon = Integer.parseInt(data.getData("iconNumberFromService"));

        holder.mWeatherIcon.setImageResource(WeatherCodeData.WeatherCodeToIconResourceForList(WeatherCodeData.iconToDayNightCode(icon, mDay)));

        String hiTemp;
        String lowTemp;
        // High and low come from the current-day fields when the CP type is nonzero or the
        // forecast-source check passes; otherwise from the first forecast day, index 0.
        if (Utils.getCpType(mContext) != 0 ||
                Utils.isForecastUpdatedFromAccuWeather(data)) {
            hiTemp = data.getData("currentMaxTemp");
            lowTemp = data.getData("currentMinTemp");
        } else {
            hiTemp = data.getDayData(0, "_maxTemp");
            lowTemp = data.getDayData(0, "_minTemp");
        }

        hiTemp = Utils.getProperTemp(mContext, hiTemp);
        lowTemp = Utils.getProperTemp(mContext, lowTemp);

        // A right-to-left mark is prepended for Arabic so the values are laid out right to left;
        // getTalkbackDescription later keeps this mark in the text it extracts.
        if ("ar".equals(Locale.getDefault().getLanguage())) {
            hiTemp = "\u200F" + hiTemp;
            lowTemp = "\u200F" + lowTemp;
        }
        holder.mHiTemp.setText(hiTemp);
        holder.mLowTemp.setText(lowTemp);

        // The last row gets no divider, so no line is drawn below the list's end.
        if (position == this.getItemCount()-1) {
            holder.mListDivider.setVisibility(View.GONE);
        } else {
            holder.mListDivider.setVisibility(View.VISIBLE);
        }

        int iconCode = Integer.parseInt(data.getData("iconNumberFromCP"));
        WeatherCodeData.WeatherCodeToAnimation(mContext, iconCode, mDay);

        // Must follow the temperature setText calls, because the description is built from those
        // views' text.
        holder.mItemView.setContentDescription(getTalkbackDescription(holder, data));

        // Only the focused state has an entry, so in every other state the background draws
        // nothing.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {android.R.attr.state_focused},
                mContext.getDrawable(R.drawable.abc_list_pressed_holo_light));
        holder.itemView.setBackground(stateListDrawable);

        setCheckBoxView(holder);
    }

    /**
     * The check area is shown only in SELECT mode; the null guard covers holders whose layout has
     * no check area.
     */
    private void setCheckBoxVisibility(ViewHolder holder) throws NullPointerException {
        if (holder.mCheckLayout != null) {
            if (mMode == CityListMode.SELECT) {
                holder.mCheckLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mCheckLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Links the item to this holder's check views so setSelectMode, setNormalMode and
     * setCheckBoxChecked can reach them later, and tags the box with the item to mark which city
     * it currently shows. The box is not focusable so focus stays on the row; its click writes the
     * new state to the item and reports the item's list index, which is -1 if the item is no
     * longer in the list.
     */
    private void setCheckBoxView(final ViewHolder holder) throws NullPointerException {
        ItemCity item = (ItemCity)holder.itemView.getTag();
        item.mCheckLayout = holder.mCheckLayout;
        item.mCheckBox = holder.mCheckBox;
        item.mCheckBox.setFocusable(false);
        item.mCheckBox.setFocusableInTouchMode(false);

        setCheckBoxVisibility(holder);

        holder.mCheckBox.setChecked(item.mChecked);
        holder.mCheckBox.setTag(item);
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;
                ItemCity item = (ItemCity)cb.getTag();
                item.mChecked = cb.isChecked();
                if (mOnItemEventListener != null) {
                    mOnItemEventListener.onCheckBoxChecked(mItemCityList.indexOf(item));
                }
            }
        });
    }

    /**
     * Rebuilds high and low from the displayed text, cutting at "°" and appending the unit string,
     * while the current temperature is passed as shown; the result reads "City ,Country , weather
     * , current , High hi , Low lo ".
     */
    private String getTalkbackDescription(ViewHolder holder, CityData data) throws NullPointerException {
        String temp = holder.mHiTemp.getText().toString();
        String currentHiTemp = temp.substring(0, temp.indexOf("°"));
        currentHiTemp += WeatherPreference.getTempUnitString(mContext,
                data.getData("unitTemp"));

        temp = holder.mLowTemp.getText().toString();
        String currentLowTemp = temp.substring(0, temp.indexOf("°"));
        currentLowTemp += WeatherPreference.getTempUnitString(mContext,
                data.getData("unitTemp"));

        temp = holder.mCurrentTemp.getText().toString();

        return data.getData("cityName")
                + " ," + holder.mCountryName.getText()
                + " , " + data.getData("weatherText")
                + " , " + Utils.getTemperatureDescription(mContext, temp)
                + " , " + mContext.getString(R.string.detail_label_high)
                + " " + Utils.getTemperatureDescription(mContext, currentHiTemp)
                + " , " + mContext.getString(R.string.detail_label_low)
                + " " + Utils.getTemperatureDescription(mContext, currentLowTemp)
                + " ";
    }

    /*
     * Interface Function for controlling list view
     */
    public void addItem(ItemCity item) {
        // Appends and notifies only the new last position, so the former last row keeps its bottom
        // foreground and hidden divider until a full rebind.
        getItemCityList().add(item);
        notifyItemInserted(getItemCityList().size() - 1);
    }

    /**
     * An index at or past the end appends, e.g. size 3 with index 5 inserts at position 3; a
     * negative index throws.
     */
    public void insertItem(ItemCity item, int index) {
        if (index < getItemCityList().size()) {
            getItemCityList().add(index, item);
            notifyItemInserted(index);
        } else {
            getItemCityList().add(item);
            notifyItemInserted(getItemCityList().size() - 1);
        }
    }

    /**
     * Matches the existing row by "_id" and replaces that element in place; an unknown id leaves
     * the list unchanged.
     */
    public void updateItem(ItemCity targetItem) {
        int position = findPosition(targetItem);
        if (position == -1 || getItemCityList() == null) {
            return;
        }
        getItemCityList().set(position, targetItem);
        notifyItemChanged(position);
    }

    /**
     * Linear scan returning the first row whose "_id" equals the target's, skipping null entries,
     * or -1 when none matches or the list is null.
     */
    private int findPosition(ItemCity item) {
        int position = -1;
        if (getItemCityList() == null) {
            return position;
        }
        for (int i = 0; i < getItemCityList().size(); i++) {
            ItemCity city = getItemCityList().get(i);
            if (city != null && city.mData.getData("_id").equals(item.mData.getData("_id"))) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Uses a full rebind rather than a single-item notification, so the new first or last row gets
     * its correct foreground and divider.
     */
    public void removeItem(ItemCity item) {
        int position = findPosition(item);
        if (position == -1 || getItemCityList() == null) {
            return;
        }
        getItemCityList().remove(getItemCityList().get(position));
        notifyDataSetChanged();
    }

    /**
     * The index must be within the list; List.remove throws otherwise.
     */
    public void removeIndex(int index) {
        if (getItemCityList() == null) {
            return ;
        }
        getItemCityList().remove(index);
        notifyDataSetChanged();
    }

    /**
     * The given list becomes the backing list without copying, then every row is rebound.
     */
    public void setItemList(ArrayList<ItemCity> items) {
        setItemCityList(items);
        notifyDataSetChanged();
    }

    /**
     * Directly shows check areas only on items that were bound before and remember their check
     * layout; other rows pick up the mode through setCheckBoxVisibility at their next bind.
     */
    public void setSelectMode() {
        mMode = CityListMode.SELECT;
        for (ItemCity item : getItemCityList()) {
            if (item.mCheckLayout != null) {
                item.mCheckLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mirror of setSelectMode: hides the remembered check areas, and later binds keep them hidden.
     */
    public void setNormalMode() {
        mMode = CityListMode.NORMAL;
        for (ItemCity item : getItemCityList()) {
            if (item.mCheckLayout != null) {
                item.mCheckLayout.setVisibility(View.GONE);
            }
        }
    }

    public void clear() {
        getItemCityList().clear();
        notifyDataSetChanged();
    }

    /**
     * Records each item's current position before reordering, e.g. rows A, B, C get 0, 1, 2.
     */
    public void initIdxReorder() {
        for (int i = 0; i < getItemCityList().size(); ++i) {
            ItemCity item = getItemCityList().get(i);
            item.mIdxForReorder = i;
        }
    }

    /**
     * After a drag, returns the original positions in the new order: moving C from A, B, C to the
     * top yields [2, 0, 1].
     */
    public ArrayList<Integer> getIdxForReorder() {
        ArrayList<Integer> listIndex = new ArrayList<Integer>();
        for (ItemCity item : getItemCityList()) {
            listIndex.add(item.mIdxForReorder);
        }
        return listIndex;
    }

    /**
     * Rejects moves with either position out of range; remove then add shifts the rows in between
     * by one, e.g. moving 0 to 2 turns A, B, C into B, C, A. Only a move is notified, so
     * foregrounds and dividers are not rebound here.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < 0 || fromPosition >= getItemCityList().size()
                || toPosition < 0 || toPosition >= getItemCityList().size()) {
            return false;
        }

        ArrayList<ItemCity> itemList = getItemCityList();
        ItemCity item = itemList.get(fromPosition);
        itemList.remove(fromPosition);
        itemList.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Removes the row at the swiped position with no bounds check, then rebinds every row.
     */
    @Override
    public void onItemDismiss(int position) {
        getItemCityList().remove(position);
        notifyDataSetChanged();
    }

    /**
     * Acts only on views tagged with an ItemCity and reports the position the layout manager gives
     * for the clicked view.
     */
    View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null && view.getTag() instanceof ItemCity) {
                if (mOnItemEventListener != null) {
                    mOnItemEventListener.onItemClicked(view, mLayoutManager.getPosition(view));
                }
            }
        }
    };

    public ArrayList<ItemCity> getItemCityList() {
        return mItemCityList;
    }

    /**
     * Replaces the reference only; callers must notify the adapter themselves, as setItemList
     * does.
     */
    public void setItemCityList(ArrayList<ItemCity> itemCityList) {
        this.mItemCityList = itemCityList;
    }
}
