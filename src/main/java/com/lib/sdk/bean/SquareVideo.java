/*
 * Holds only the title, under the "title" key.
 */
package com.lib.sdk.bean;

// A shared short video's info.
public class SquareVideo {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
