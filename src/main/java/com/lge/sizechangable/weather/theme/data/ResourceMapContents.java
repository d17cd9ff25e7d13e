/*
 * Holds string constants naming text entries: the today label, the seven weekday names, AM/PM
 * markers and status words.
 */
package com.lge.sizechangable.weather.theme.data;

public class ResourceMapContents {

    /**
     * Strings is an inner class, not a static one, but its compile-time constants can still be
     * read as ResourceMapContents.Strings.STR_TODAY without any instance.
     */
    public class Strings {
        public static final String STR_TODAY = "str_today";
        /**
         * The weekday constants use short names but map to full lower-case day names, for example
         * STR_MON holds "str_monday".
         */
        public static final String STR_MON = "str_monday";
        public static final String STR_TUE = "str_tuesday";
        public static final String STR_WED = "str_wednesday";
        public static final String STR_THU = "str_thursday";
        public static final String STR_FRI = "str_friday";
        public static final String STR_SAT = "str_saturday";
        public static final String STR_SUN = "str_sunday";
        public static final String STR_AM = "str_am";
        public static final String STR_PM = "str_pm";

        public static final String REAL_FEEL = "real_feel";
        public static final String LOADING = "loading";
        public static final String UPDATING = "updating";
        public static final String UPDATE = "update";
    }

}
