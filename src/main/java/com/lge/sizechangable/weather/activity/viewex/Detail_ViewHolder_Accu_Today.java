/*
 * Holds the day and night row views of a today panel, slot 0 for day and slot 1 for night. setView
 * fills or replaces a slot, and the getters read it back.
 */
package com.lge.sizechangable.weather.activity.viewex;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * DO NOT ADD PUBLIC KEYWORD. keeping this visibility.
 */
class Detail_ViewHolder_Accu_Today { 
	private static final int DAY_KEY = 0;
	private static final int NIGHT_KEY = 1;

	ArrayList<Holder> viewHolder = new ArrayList<Holder>();
	
	/**
	 * An index past the current size is appended at the end, not at that index, so slots must be
	 * filled in order (0, then 1). A getter for an unfilled slot throws IndexOutOfBoundsException.
	 */
	public void setView(int index, LinearLayout rootView, ImageView iconView, TextView highTemp, TextView lowTemp, TextView wText) {
		Holder tempHolder = new Holder();
		
		tempHolder.iconView = iconView;
		tempHolder.highTemp = highTemp;
		tempHolder.lowTemp = lowTemp;
		tempHolder.wText = wText;
		tempHolder.rootView = rootView;
		if ( (viewHolder.size() <= index) ) {
			viewHolder.add(tempHolder);
		} else {
			viewHolder.set(index, tempHolder);
		}
	}
	
	public Holder getDayView() {
		return viewHolder.get(DAY_KEY);
	}
	
	public Holder getNightView() {
		return viewHolder.get(NIGHT_KEY);
	}
		
	public class Holder {
		LinearLayout rootView;
		ImageView iconView;
		TextView highTemp;
		TextView lowTemp;
		TextView wText;
	}
}
