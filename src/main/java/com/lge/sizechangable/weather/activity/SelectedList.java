/*
 * Keeps one CHECKED or UNCHECKED flag per city row of a CityListRecyclerView, plus a running count
 * of checked rows in `selected`. Flags start UNCHECKED, one for each item in the view's list.
 * toggleStatus, getCopy, removeCity and the select-all methods update the count along with the
 * flags, so getSelectedCount and isSelectedAll never have to scan. refreshSelectedList rebuilds
 * every flag as unchecked whenever the number of rows no longer matches the view.
 */
package com.lge.sizechangable.weather.activity;

import com.lge.sizechangable.weather.activity.viewex.CityListRecyclerView;

import java.util.ArrayList;

public class SelectedList extends ArrayList<Integer> {

    private static final long serialVersionUID = 1170313774071430340L;
    public static final int CHECKED = 0;
    public static final int UNCHECKED = 1;

    /**
     * Number of CHECKED entries, kept in step with the flags by every method that changes them.
     */
    int selected;

    public SelectedList(CityListRecyclerView cityListRecyclerView) {
        initializeList(cityListRecyclerView);
    }

    /**
     * For three cities this yields [UNCHECKED, UNCHECKED, UNCHECKED] with a count of 0; a null
     * item list leaves the list empty.
     */
    private void initializeList(CityListRecyclerView cityListRecyclerView) {
        ArrayList<CityListRecyclerView.ItemCity> itemArray = cityListRecyclerView.getItemList();
        if (itemArray != null) {
            for (int i = 0; i < itemArray.size(); i++) {
                add(i, UNCHECKED);
            }
            selected = 0;
        }
    }

    public int getSelectedCount() {
        return selected;
    }

    public void getCopy(SelectedList src) {
        clear();
        selected = 0;
        // Recounts through isSelected rather than copying the source's counter.
        for (int i = 0; i < src.size(); i++) {
            add(src.get(i));
            if (src.isSelected(i)) {
                selected++;
            }
        }
    }

    public void addCity(int insertIdx) {
        // A new row starts unchecked, so the count does not change.
        this.add(insertIdx, UNCHECKED);
    }

    /**
     * Returns the flag the row holds after the toggle.
     */
    public int toggleStatus(int index) {
        if (isSelected(index)) {
            selected--;
            this.set(index, UNCHECKED);
            return UNCHECKED;
        }
        selected++;
        this.set(index, CHECKED);
        return CHECKED;
    }

    public void removeCity(ArrayList<Integer> removeIdxIdxList) {
        if (size() == 0) {
            return;
        }
        // When the removal list is as long as this list, everything is cleared without reading the
        // indices.
        if (removeIdxIdxList.size() == size()) {
            clear();
            selected = 0;
            return;
        }
        for (int i = 0; i < removeIdxIdxList.size(); i++) {
            if (isSelected(removeIdxIdxList.get(i))) {
                selected--;
            }
            // The int cast makes this remove by position; a boxed Integer would instead remove the
            // first element equal to that value.
            remove((int) removeIdxIdxList.get(i));
        }
    }

    public boolean isSelected(int idx) {
        // An index at or past the end reports false instead of throwing.
        return idx < size() && get(idx) == CHECKED;
    }

    public void setSelectAll(CityListRecyclerView cityListRecyclerView) {
        int count = size();
        for (int i = 0; i < count; i++) {
            int mode = i;
            set(mode, CHECKED);
        }
        selected = size();
        // Keeps the view's own checked state in step with the flags.
        cityListRecyclerView.setCheckedAll(true);
    }

    public void setDeselectAll(CityListRecyclerView cityListRecyclerView) {
        int count = size();
        for (int i = 0; i < count; i++) {
            set(i, UNCHECKED);
        }
        selected = 0;
        cityListRecyclerView.setCheckedAll(false);
    }

    public boolean isSelectedAll() {
        // An empty list with a count of 0 also reports true.
        return size() == selected;
    }

    public void refreshSelectedList(CityListRecyclerView cityListRecyclerView) {
        ArrayList<CityListRecyclerView.ItemCity> itemArray = cityListRecyclerView.getItemList();
        // Rebuilds only when the sizes differ, and any existing checks are lost.
        if (itemArray != null && size() != itemArray.size()) {
            clear();
            initializeList(cityListRecyclerView);
        }
    }

}
