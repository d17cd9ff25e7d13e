/*
 * Shows the saved city list in reorder mode and sends the resulting order to WeatherService when
 * the screen is left. onCreate fixes the orientation and inflates the layout. onResume fills the
 * list from the shared WeatherDataCache, and onPause sends the list's reorder indices in a service
 * intent. A child activity's result code is kept in tempResultCode and carried through saved
 * state, so the result set for the caller survives re-creation. Configuration and multi-window
 * changes reapply the themed window background and immersive mode.
 */
package com.lge.sizechangable.weather.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toolbar;

import com.lge.lgdynamicactionbar.AppBarLayout;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.viewex.CityListMode;
import com.lge.sizechangable.weather.activity.viewex.CityListRecyclerView;
import com.lge.sizechangable.weather.layout.WeatherService;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.utils.LDBUtils;

public class WeatherActivity_Reorder extends Activity {
    private WeatherDataCache mWeatherDataCache = null;
    private CityListRecyclerView mCityList;
    /**
     * Result code last received in onActivityResult. It starts as RESULT_CANCELED and is the value
     * onSaveInstanceState stores.
     */
    private int tempResultCode = Activity.RESULT_CANCELED;

    @Override
    protected void onCreate(Bundle state) {
        // Orientation comes from an integer resource, so it can differ per resource qualifier. It
        // is requested before the content view is inflated.
        if (getResources() != null) {
            int orientationConfig = getResources()
                    .getInteger(R.integer.manifest_screen_orientation_config);
            setRequestedOrientation(orientationConfig);
        }
        // bindView runs before super.onCreate. The list is set up in REORDER mode here but stays
        // empty until onResume fills it.
        bindView();
        LDBUtils.sendLog(this, "Weather_SettingEditCity");

        super.onCreate(state);
        ImmersiveModeChanger.setImmersiveModeIfNeeded(this, getResources().getConfiguration().orientation);
    }

    private void bindView(){
        setContentView(R.layout.weather_activity_reorder);

        mCityList = (CityListRecyclerView) findViewById(R.id.reorder_city_list);
        // Every callback of this listener has an empty body, so taps, checks, removals and
        // context-menu picks do nothing on this screen.
        mCityList.initView(mItemEventListener, CityListMode.REORDER);
        setActionBarSetting();
    }

    private void setActionBarSetting(){
        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.app_bar);
        if(appBarLayout != null){
            appBarLayout.setExpanded(false);
            appBarLayout.setAppBarTitle(getString(R.string.sp_rearrange_city_list_ics_NORMAL));
        }

        // When the layout has a Toolbar, it becomes the action bar with its own title hidden,
        // which leaves the title to the app bar set above.
        Toolbar tbSearch = (Toolbar)findViewById(R.id.toolbar);
        if(tbSearch!=null){
            setActionBar(tbSearch);
            getActionBar().setDisplayShowTitleEnabled(false);
        }

        // The action bar is read again because setActionBar may have replaced it. The up arrow
        // reports android.R.id.home, which onOptionsItemSelected turns into finish().
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setListView() {
        mWeatherDataCache = WeatherDataCache.getWeatherCache(getApplicationContext());

        // With an empty cache the list is left untouched and keeps whatever visibility the layout
        // gives it.
        if(mWeatherDataCache.getCount() > 0){
            mCityList.setVisibility(View.VISIBLE);

            mCityList.setCityList(mWeatherDataCache.getCityInfoList(getApplicationContext()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up cache changes made while another screen was in front.
        setListView();
    }

    @Override
    protected void onPause() {
        // Runs on every pause, not only on finish, so the current order is sent each time the
        // screen leaves the foreground. The service gets it as an integer ArrayList under
        // index_list.
        if(mCityList != null) {
            Context context = getApplicationContext();
            Intent svc = new Intent(context, WeatherService.class);
            svc.setAction("com.lge.sizechangable.weather.citylist_reorder");
            svc.putIntegerArrayListExtra("index_list", mCityList.getIdxForReorder());
            context.startService(svc);
        }

        super.onPause();
    }

    private CityListRecyclerView.IItemEventListener mItemEventListener = new CityListRecyclerView.IItemEventListener() {
        @Override
        public void onItemRemoved(int index) {

        }

        @Override
        public void onCheckBoxChecked(int index) {

        }

        @Override
        public void onItemClicked(View item, int index) {

        }

        @Override
        public void onItemContextMenuSelected(int index) {

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the child's result on to this activity's caller and remembers it for saved state.
        setResult(resultCode);
        tempResultCode = resultCode;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("ResultCode", tempResultCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Falls back to the current field value when the key is absent, then reapplies the result
        // after re-creation.
        setResult(savedInstanceState.getInt("ResultCode", tempResultCode));
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-apply the window background from the current theme.
        Window window = getWindow();
        // The attribute is resolved against the current theme. The TypedArray is recycled as soon
        // as the drawable has been read.
        TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        Drawable backgroundDrawable = a.getDrawable(0);
        a.recycle();
        if (window != null && backgroundDrawable != null) {
            window.setBackgroundDrawable(backgroundDrawable);
        }

        ImmersiveModeChanger.setImmersiveModeIfNeeded(this, newConfig.orientation);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Multi-window changes also reapply immersive mode, using the orientation from the new
        // configuration.
        ImmersiveModeChanger.setImmersiveModeIfNeeded(this, newConfig.orientation);
    }
}
