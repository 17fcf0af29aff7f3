/*
 * Holds one news item as read-only strings: its id, title, content, creation time, read count and
 * link. No constructor or setter fills the fields, so each stays null until set through reflection
 * or deserialization, and readNum must be parsed before any counting.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A news item.
 */
public class InfoBean implements Serializable {

    private String newsId;
    private String title;
    private String content;
    private String created_time;
    private String readNum;
    private String url;

    public String getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getReadNum() {
        return readNum;
    }

    public String getUrl() {
        return url;
    }
}
