/*
 * A media list entry holding a fixed file path and an int type that the adapters can read. The
 * type stays 0 until setType is called.
 */
package com.sydevia.fragment.mediafragment.timeheaderrecycler;

/**
 * One entry of a media list: a file path and an item type.
 */
public class ItemBean {

    private String path;
    private int type;

    public ItemBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
