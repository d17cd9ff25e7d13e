/*
 * Builds the RemoteViews for the small size of the weather widget by overriding hooks of the
 * WidgetViewCreator base. The clock, AM/PM and date hooks do nothing, and the city index and
 * last-updated views are hidden. Text and icon sizes are rescaled after the base fills each view.
 * Every resize goes through getScaleFactor, which combines the density scale from WidgetSizePref
 * with the flags stored by setNarrowMode, so setNarrowMode has to be called before a view is built
 * for its flag to count.
 */
package com.lge.sizechangable.weather.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.preference.WidgetSizePref;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.util.Calendar;

public class WidgetViewCreator_SmallWidget extends WidgetViewCreator {

	private final String mTAG = "WidgetSmall";
	/**
	 * Bit flags stored by setNarrowMode; getScaleFactor reads only the bit with value 2.
	 */
	private long mNarrowMode = 0L;

	public WidgetViewCreator_SmallWidget(Context context, int widgetId) {
		super(context, widgetId, 0);
		// isBlack is read after super() returns, so the selector gets whatever value the base
		// constructor left there.
		mRscSelector = new WidgetRscSelector_Small(
				context, isBlack);
	}

	@Override
	public RemoteViews getRemoteViewsForWhole(
			boolean withResourceId, boolean hasFocus) {
		RemoteViews rv = super.getRemoteViewsForWhole(withResourceId, hasFocus);
		// A null from the base is passed straight through; the code below only logs whether a city
		// or the empty view is being built.
		if (rv == null) {
			return null;
		}
		
		if (mCityData != null) {
			WLog.ih(mTAG, mCityData.getData("cityIndex") + ". " 
					+ mCityData.getData("cityName") + "'s widget view is on creating : "
					+ mAppWidgetId);
			WLog.i(mTAG, "widget view is on creating of SmallWidget : "
					+ mAppWidgetId);
		} else {
			WLog.i(mTAG, "Empty view is on creating : "
					+ mAppWidgetId);
		}

		return rv;
	}

	@Override
	protected void setEmptyViewTalkBack(RemoteViews views) {
		views.setString(R.id.weatherWidgetFrame, "setWeatherContentDescription", Utils.getNoCityText(mContext));
	}

	@Override
	protected void setAmPmOfClock(RemoteViews views, Calendar cal) {
		// Do nothing. No AM/PM for small widget
		return;
	}

	@Override
	protected void setClockTextColor(RemoteViews views) {
		// Do nothing. No clock for small widget
		return;		
	}

	@Override
	protected void setDateNTime(RemoteViews views) {
		// Do nothing. No date and time for small widget
		return;
	}

	@Override
	protected void setNormalView(RemoteViews views, boolean hasFocus) {
		// The base fills the view first, so the layout direction and sizes set below override
		// anything it set for the same views.
		super.setNormalView(views, hasFocus);
		
		if(Utils.isRTLLocale()) {
        	views.setInt(R.id.weatherWidgetFrame, "setLayoutDirection", View.LAYOUT_DIRECTION_LOCALE);
        }
		
		adjustViewSize(views);
	}

	@Override
	protected void setCityIndexLayout(RemoteViews views) {
		views.setViewVisibility(R.id.widget_cityIndex_text, View.GONE);
		views.setViewVisibility(R.id.widget_cityIndex_icon, View.GONE);
	}

	@Override
	protected void setUpdateButton(RemoteViews views) {
		super.setUpdateButton(views);
		views.setViewVisibility(R.id.widget_last_updated, View.GONE);
	}

	@Override
	public void setNarrowMode(long nMode) {
		mNarrowMode = nMode;		
		
		WLog.d(mTAG, "narrowMode =  " + mNarrowMode);
	}

	private void adjustViewSize(RemoteViews rv) {
		// The factor is computed once and shared by the text sizes, the two weather icons and the
		// progress icon.
		float ratio = getScaleFactor();
		
        adjustDataTextSize(rv, ratio);
        
		adjustIconSize(rv, ratio, R.drawable.ic_weather_widget_cloudy_with_snow_01, R.id.widget_current_weather_icon, 0.84);
		adjustIconSize(rv, ratio, R.drawable.ic_weather_widget_current, R.id.widget_current_img, 0.84);
		/* adjust progress icon size*/
		adjustProgressIconSize(rv, ratio);
	}

	private void adjustDataTextSize(RemoteViews rv, float ratio) {
		// getDimension returns pixels, so the scaled size is applied with COMPLEX_UNIT_PX; for
		// example, a 40px dimension with ratio 0.75 becomes 30px.
		float fontSize = mContext.getResources().getDimension(R.dimen.widget_small_city_textsize)*ratio;		
		rv.setTextViewTextSize(R.id.widget_city_name, TypedValue.COMPLEX_UNIT_PX, fontSize);

		fontSize = mContext.getResources().getDimension(R.dimen.widget_small_current_temp_textsize)*ratio;		
		rv.setTextViewTextSize(R.id.widget_current_temp, TypedValue.COMPLEX_UNIT_PX, fontSize);
		// The temperature and its unit share one size so they stay aligned.
		rv.setTextViewTextSize(R.id.widget_current_temp_unit, TypedValue.COMPLEX_UNIT_PX, fontSize);
		
		fontSize = mContext.getResources().getDimension(R.dimen.widget_update_time_text_size)*ratio;
		// The size is set even though setUpdateButton hides this view in the small widget.
		rv.setTextViewTextSize(R.id.widget_last_updated, TypedValue.COMPLEX_UNIT_PX, fontSize);
	}

	private float getScaleFactor() {
		// Example: a density scale of 1.2 with narrow mode 2 or 3 gives 0.9, while mode 1 leaves
		// 1.2, because only the bit with value 2 is tested.
		float ratio = WidgetSizePref.getWidgetDensityScale();
		// narrow mode flag shrinks the widget content
		if((mNarrowMode & 2L) != 0L) ratio *= 0.75f;
		
		WLog.d(mTAG, "narrowMode = " + mNarrowMode);
		WLog.d(mTAG, "densityScale = " + WidgetSizePref.getWidgetDensityScale());
		WLog.d(mTAG, "scaleFactor = " + ratio);
		
		return ratio;
	}

	@Override
	protected String setNormalViewTalkBack(RemoteViews views) {
		String description;
		StringBuilder builder = new StringBuilder();
		// The spoken text lists city, country, weather text and spoken temperature, each followed
		// by a comma; the special report is added only when the UI type is 0.
		builder.append(mCityData.getData("cityName") + ", ");
		builder.append(mCityData.getData("country") + ", ");
		
        builder.append(mCityData.getData("weatherText") + ", ");
		builder.append(mWidgetViewUtils.getTemperatureDescription(mCityData.getData("currentTemp"), mCityData.getData("unitTemp")) + ", ");
		if(0 == Utils.getUiType(mContext)) {
			description = mWidgetViewUtils.getSpecialReport(mCityData);
			builder.append(description);
		}
		// The same string is set on the frame and returned to the caller.
		views.setString(R.id.weatherWidgetFrame, "setWeatherContentDescription", builder.toString());

		return builder.toString();
	}

	@Override
	protected void setEmptyView(RemoteViews views) {
		super.setEmptyView(views);
		// The base lays out the empty view first, then the icon color and size are adjusted on top
		// of it.
		setEmptyIconColor(views);		
		adjustIconSizeForEmptyView(views);
	}

	private void adjustIconSizeForEmptyView(RemoteViews views) {
		float scale = getScaleFactor();

		Resources res = mContext.getResources();
		Drawable dd = res.getDrawable(R.drawable.ic_weather_widget_add_weather);
		// The add-weather drawable's intrinsic height serves as the base icon size; the cast
		// throws ClassCastException if the resource is not a bitmap drawable.
		int iconWidth = ((BitmapDrawable)dd).getIntrinsicHeight();

		Bundle c = new Bundle();
        c.putInt("iconSize", iconWidth);
        c.putFloat("resizeValue", scale);
        // The frame's resizeIcon method receives the base size and the scale factor together in
        // one bundle.
        views.setBundle(R.id.widget_no_city_image, "resizeIcon", c);
	}
}
