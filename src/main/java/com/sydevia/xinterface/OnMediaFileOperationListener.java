/*
 * Reports a saved snapshot or record with its path and play handle, and whether a deletion
 * succeeded.
 */
package com.sydevia.xinterface;

public interface OnMediaFileOperationListener {
    /** A snapshot or record was saved (result < 0: failed) */
    void onMediaSave(int result, String path, int playHandle);

    void onDeleteFile(boolean isSuccess);
}
