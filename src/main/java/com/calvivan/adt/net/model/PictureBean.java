package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * An uploaded picture: the path to send back and its URL.
 */
public class PictureBean implements Serializable {

    /**
     * The path is the value sent back, and the url is for display. Both are set independently.
     */
    private String path;
    private String url;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
