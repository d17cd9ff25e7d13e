/*
 * Immutable pair of an item type and a URL, attached as the view tag of life index cells.
 */
package com.lge.sizechangable.weather.activity.viewex;

class LifeItemTag {
    private int mType;
    private String mUrl;

    public LifeItemTag(int type, String url) {
        mType = type;
        mUrl = url;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }
}
