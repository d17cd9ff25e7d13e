// Stand-in for the LG backup framework's result record: what a package reports at the end of a
// restore (WeatherBackupAgent fills it, IBNRFrameworkAPI.setBackupComplete sends it).
package com.lge.bnr.model;

public class BNRFailItem {
    private int failCode;
    private String packageNm;
    private String packageVersion;
    private int packageVersionCode;

    public int getFailCode() {
        return failCode;
    }

    public void setFailCode(int failCode) {
        this.failCode = failCode;
    }

    public void setPackageNm(String packageNm) {
        this.packageNm = packageNm;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public int getPackageVersionCode() {
        return packageVersionCode;
    }

    public void setPackageVersionCode(int packageVersionCode) {
        this.packageVersionCode = packageVersionCode;
    }
}
