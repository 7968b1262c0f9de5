/*
 * Holds a version check result: a version number, HTML release notes and two booleans read through
 * isIsNewVersion and isIsForciblyUp.
 */
package com.zalrira.purchasing.bean.version;

/**
 * 版本检查返回。VersionContent is HTML; either flag makes the update dialog non-cancelable.
 */
public class VersionBean {

    /**
     * This is a primitive int, so a missing number reads as 0.
     */
    private int VersionNum;
    private String VersionContent;
    private boolean IsNewVersion;
    /**
     * Both flags default to false, so when neither is set, the update dialog stays cancelable as
     * described above.
     */
    private boolean IsForciblyUp;

    public int getVersionNum() {
        return VersionNum;
    }

    public void setVersionNum(int versionNum) {
        VersionNum = versionNum;
    }

    public String getVersionContent() {
        return VersionContent;
    }

    public void setVersionContent(String versionContent) {
        VersionContent = versionContent;
    }

    public boolean isIsNewVersion() {
        return IsNewVersion;
    }

    public void setIsNewVersion(boolean isNewVersion) {
        IsNewVersion = isNewVersion;
    }

    public boolean isIsForciblyUp() {
        return IsForciblyUp;
    }

    public void setIsForciblyUp(boolean isForciblyUp) {
        IsForciblyUp = isForciblyUp;
    }
}
