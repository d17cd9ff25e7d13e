/*
 * Lists the three city list modes, each with an integer and a string, and maps an integer back to
 * a mode.
 */
package com.lge.sizechangable.weather.activity.viewex;

public enum CityListMode {
	NORMAL(1, "normal"), // default mode
	SELECT(2, "select"),
	REORDER(3, "reorder");
	
	private int value;
	private String code;
	
	private CityListMode(int value, String code) {
		this.value = value;
		this.code = code;
	}

	/**
	 * Any value other than 1, 2 or 3 gives NORMAL, so this never returns null.
	 */
	public static CityListMode getMode(int val) {
		switch(val) {
		case 1:
			return NORMAL;
		case 2:
			return SELECT;
		case 3:
			return REORDER;
		default:
			return NORMAL;
		}
	}
	
	public int getValue() {
		return value;
	}
}
