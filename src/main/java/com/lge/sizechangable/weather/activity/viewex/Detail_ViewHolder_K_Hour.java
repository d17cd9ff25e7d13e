/*
 * Caches the views of each hourly item by position, together with the hourly scroll view and an
 * item width and height that callers set and read back. setView stores a fresh Holder for an index
 * and getView returns it, so positions must be filled before they are read.
 */
package com.lge.sizechangable.weather.activity.viewex;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Detail_ViewHolder_K_Hour {

	public ArrayList<Holder> viewHolder = new ArrayList<Holder>();
	public View scrollView = null;
	
	/**
	 * Both sizes stay 0 until a caller sets them.
	 */
	int itemHeight = 0;
	int itemWidth = 0;
	
	public void setItemHeight(int height) {
		itemHeight = height;
	}
	
	public int getItemHeight() {
		return itemHeight;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public void setScrollView(View scrollView) {
		this.scrollView = scrollView;
		if (scrollView == null) {
		}
	}
	
	/**
	 * An index past the end is appended at the next free slot instead. Example: with two holders,
	 * index 5 is stored at 2, so getView(5) would then fail. Fill indexes in order.
	 */
	public void setView (int index, TextView dateView, TextView timeView, ImageView iconView, TextView tempView,
			TextView precipView, String iconDesc, LinearLayout background1, LinearLayout background2, LinearLayout background3, DetailGraphView graphView) {
		Holder tempHolder = new Holder ();
		
		tempHolder.iconView = iconView;
		tempHolder.iconDesc = iconDesc;
		tempHolder.dateView = dateView;
		tempHolder.tempView = tempView;
		tempHolder.precipView = precipView;
		tempHolder.timeView = timeView;
		tempHolder.background1 = background1;
		tempHolder.background2 = background2;
		tempHolder.background3 = background3;
		tempHolder.graphView = graphView;
		
		if ( (viewHolder.size() <= index) )
		{
			viewHolder.add(tempHolder);
		}
		else
			viewHolder.set(index, tempHolder);
	}
	
	/**
	 * Throws IndexOutOfBoundsException for an index that setView has not filled.
	 */
	public Holder getView (int index) {
		return viewHolder.get(index);
	}
	
	/**
	 * One hourly item's views, plus the icon description string stored next to them.
	 */
	public class Holder {
		public ImageView iconView;
		public TextView tempView;
		public String iconDesc;
		public TextView dateView;
		public TextView precipView;
		public TextView timeView;	
		public LinearLayout background1;
		public LinearLayout background2;
		public LinearLayout background3;
		public DetailGraphView graphView;
	}
}
