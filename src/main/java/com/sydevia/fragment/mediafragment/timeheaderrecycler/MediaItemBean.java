/*
 * A local media entry that adds a check flag, a playable flag and an isFish flag to ItemBean.
 */
package com.sydevia.fragment.mediafragment.timeheaderrecycler;

/**
 * A local picture or video file of the media list.
 */
public class MediaItemBean extends ItemBean {

    /**
     * Flipped by the adapter's clicks and by editAll; read by getCheckedItems.
     */
    public boolean checked;
    public boolean canPlay;
    public boolean isFish;

    public MediaItemBean(String path) {
        super(path);
    }
}
