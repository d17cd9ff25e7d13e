// Stand-in for the LG build information (Utils.isReleasedNOSorAfter): the original release is
// the device's Android release string.
package com.lge.os;

public class Build {
    public static class VERSION {
        public static final String ORIGINAL_RELEASE = android.os.Build.VERSION.RELEASE;
    }
}
