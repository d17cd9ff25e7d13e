/*
 * Wraps a vertical RecyclerView around a CityListAdapter: CityData values are turned into ItemCity
 * rows, and add, insert, update, remove, check and mode calls are passed on to the adapter.
 * initView must run first, since it builds the layout manager, the adapter, the drag helper, the
 * animator and a decoration picked from the starting mode. Most other methods do nothing or return
 * a default while the adapter is null, but setCityList, the check setters and
 * scrollToFocusedPosition use it or the layout manager directly. The adapter starts drags through
 * onStartDrag, and the animator reports finished removals to the same listener the adapter gets.
 */
package com.lge.sizechangable.weather.activity.viewex;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.viewex.helper.OnStartDragListener;
import com.lge.sizechangable.weather.activity.viewex.helper.SimpleItemTouchHelperCallback;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.weatherlog.WLog;

import java.util.ArrayList;

public class CityListRecyclerView extends RecyclerView implements OnStartDragListener {
	public static final String TAG = "ListRecyclerV";

	/**
	 * Set in initView; isAnimating asks this animator instead of the base RecyclerView.
	 */
	public ExDefaultItemAnimator mExDefaultItemAnimator;
	private CityListAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	private ItemTouchHelper mItemTouchHelper;
	private IItemEventListener mOnItemEventListener;
	
	/**
	 * Passed as the last argument of toggleCheckBox; with TOGGLE_ALL the position argument is just
	 * 0.
	 */
	public final static int TOGGLE_ALL = 0;
	public final static int TOGGLE_SINGLE = 1;
	
	public CityListRecyclerView(Context context) {
		super(context);
	}
	
	public CityListRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CityListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The decoration is chosen only here, from the starting mode, so a later switch through
	 * transSelect or transNormal keeps the decoration added now.
	 */
	public void initView (IItemEventListener listener, CityListMode mode) {
		mLayoutManager = new LinearLayoutManager(getContext());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		
		mOnItemEventListener = listener;
		mAdapter = new CityListAdapter(getContext(), mLayoutManager, listener, mode);
		// Stable ids must be set before setAdapter registers an observer, because the support
		// library adapter throws if they are changed afterwards.
		mAdapter.setHasStableIds(true);
		setAdapter(mAdapter);
		// The adapter calls back onStartDrag, which uses the ItemTouchHelper created just below.
		mAdapter.setDragStartListener(this);

		SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mAdapter);
		mItemTouchHelper = new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(this);
		
		setLayoutManager(mLayoutManager);
		mExDefaultItemAnimator = new ExDefaultItemAnimator();
		setItemAnimator(mExDefaultItemAnimator);
		if (mAdapter.mMode == CityListMode.REORDER) {
			ReorderItemDecoration reorderItemDecoration = new ReorderItemDecoration(getContext(), R.drawable.divider_reorder_list);
			this.addItemDecoration(reorderItemDecoration);
		} else {
			CityListItemDecoration listItemDecoration = new CityListItemDecoration(getContext());
			this.addItemDecoration(listItemDecoration);
		}
		// Tells RecyclerView that adapter changes do not resize the view itself, so it can skip a
		// full relayout.
		this.setHasFixedSize(true);
	}
	
	public void scrollToFocusedPosition(int position) {
		mLayoutManager.scrollToPosition(position);
	}
	
	public void addCity(CityData city) {
		if (mAdapter != null) {
			mAdapter.addItem(new ItemCity(city));
		}
	}

	public void insertCity(CityData city, int location) {
		if (mAdapter != null) {
			mAdapter.insertItem(new ItemCity(city), location);
        }
	}

	public void updateCity(CityData city, int location) {
		if (mAdapter != null) {
			ItemCity itemCity = new ItemCity(city);
			// Keeps the check state of the row at location; location must be a valid index into
			// the adapter's list, or get throws IndexOutOfBoundsException.
			itemCity.mChecked = mAdapter.getItemCityList().get(location).mChecked;
			mAdapter.updateItem(itemCity);
		}
	}

	public void removeCity(CityData city) {
		if (mAdapter != null) {
			mAdapter.removeItem(new ItemCity(city));
		}
	}
	
	public void removeIndex(int index) {
		if (mAdapter != null) {
			mAdapter.removeIndex(index);
		}
	}

	/**
	 * Each city becomes a fresh unchecked row. In REORDER mode the reorder indexes are rebuilt for
	 * the new rows. Needs initView first and a non-null list.
	 */
	public void setCityList(ArrayList<CityData> list) {
		ArrayList<ItemCity> itemList = new ArrayList<ItemCity>();
		for (CityData data : list) {
			itemList.add(new ItemCity(data));
		}
		
		mAdapter.setItemList(itemList);
		if (mAdapter.mMode == CityListMode.REORDER) {
			mAdapter.initIdxReorder();
		}
	}
	
	/**
	 * Returns null before initView has created the adapter.
	 */
	public ArrayList<CityListRecyclerView.ItemCity> getItemList() {
		ArrayList<ItemCity> cityList = null;
		if (mAdapter != null) {
			cityList = mAdapter.getItemCityList();
		}
		return cityList;
	}
	
	public int getCityCount() {
		if (mAdapter != null) {
			return mAdapter.getItemCount();
		}
		return 0;
	}
	
	public void setCheckedPosition(int position, boolean checked) {
		mAdapter.toggleCheckBox(position, checked, CityListRecyclerView.TOGGLE_SINGLE);
	}
	
	public void setCheckedAll(boolean checked) {
		// Toggles every row, so the position argument does not pick a row here.
		mAdapter.toggleCheckBox(0, checked, CityListRecyclerView.TOGGLE_ALL);
	}
	
	/**
	 * -1 also matches what LinearLayoutManager returns when no item is visible.
	 */
	public int findFirstVisibleItemPosition() {
		// the layout manager may not be set yet
		if(mLayoutManager == null){
			WLog.i(TAG, "LayoutManager is null. cannot find VisiblePosition");
			return -1;
		} else {
			return mLayoutManager.findFirstVisibleItemPosition();
		}
	}
	
	public void transSelect() {
		if (mAdapter != null) {
			mAdapter.setSelectMode();
		}
	}
	
	public void transNormal() {
		if (mAdapter != null) {
			mAdapter.setNormalMode();
		}
	}
	
	/**
	 * Falls back to NORMAL before initView.
	 */
	public CityListMode getMode() {
		if (mAdapter != null) {
			return mAdapter.mMode;
		}
		return CityListMode.NORMAL;
	}
	
	public void clear() {
		if (mAdapter != null) {
			mAdapter.clear();
		}
	}
	
	/**
	 * Returns null before initView has created the adapter.
	 */
	public ArrayList<Integer> getIdxForReorder() {
		if (mAdapter != null) {
			return mAdapter.getIdxForReorder();
		}
		return null;
	}
	
	@Override
	public boolean isAnimating() {
		if (mExDefaultItemAnimator != null) {
			return mExDefaultItemAnimator.isRunning();
		}
		return false;
	}

	/**
	 * After each removal animation ends, passes the removed holder's layout position to the
	 * listener.
	 */
	public class ExDefaultItemAnimator extends DefaultItemAnimator {
		@Override
		public void onRemoveFinished(ViewHolder item) {
			super.onRemoveFinished(item);
			if (mOnItemEventListener != null) {
				mOnItemEventListener.onItemRemoved(item.getLayoutPosition());
			}
		}
	}
	
	/**
	 * Row model for one city. mChecked starts false, and mIdxForReorder starts at -1 until it is
	 * assigned.
	 */
	public class ItemCity {
		public CityData mData;
		public boolean mChecked;
		public CheckBox mCheckBox;
		public View mCheckLayout;
		public int mIdxForReorder = -1;

		public ItemCity(CityData city) {
			mData = city;
			mChecked = false;
		}
	}
	
	@Override
	public void onStartDrag(ViewHolder viewHolder) {
		mItemTouchHelper.startDrag(viewHolder);
	}
	
	/**
	 * Callbacks given to the adapter in initView. onItemRemoved is also called by the animator
	 * once a removal finishes.
	 */
	public interface IItemEventListener {
		void onItemClicked(View row, int position);
		void onCheckBoxChecked(int position);
		void onItemContextMenuSelected(int onContextButtonClickPosition);
		void onItemRemoved(int position);
	}
}
