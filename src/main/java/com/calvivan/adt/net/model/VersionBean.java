/*
 * Read-only result of the version check: the needUpdate and forceUpdate flags, the new version
 * code, a download url and a description. Both flags read false when unset.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * Result of the version check.
 */
public class VersionBean implements Serializable {

    private boolean needUpdate;
    private boolean forceUpdate;
    private String versionCode;
    private String url;
    private String desc;

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }
}
