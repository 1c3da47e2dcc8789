/*
 * Lists the system ringtones and maps a chosen position back to a playable Uri or Ringtone.
 * getSystemRings puts an entry at position -1 for the default ringtone first, then adds one entry
 * per row of a RingtoneManager cursor, using the cursor position as pos. getRingtoneUri and
 * getRingtone take that same pos and resolve it again. They fall back to the default ringtone Uri
 * for -1, for positions past the last row, and for failed lookups. Each call builds a new
 * RingtoneManager, so a stored pos only points to the same ringtone while the system list stays
 * unchanged.
 */
package com.xm.device.idr.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统铃声列表。位置 -1 为系统默认铃声，其余为系统铃声列表中的位置。
 */
public class RingUtils {

    public static class Ring {
        private int pos;
        private String title;
        private String content;

        public Ring(int pos, String title, String content) {
            this.pos = pos;
            this.title = title;
            this.content = content;
        }

        public int getPos() {
            return pos;
        }

        public String getTitle() {
            return title;
        }

        /** 铃声 Uri 字符串 */
        public String getContent() {
            return content;
        }
    }

    /**
     * 默认铃声在前，随后是系统铃声
     */
    public static List<Ring> getSystemRings(Context context) {
        List<Ring> rings = new ArrayList<>();
        Uri defUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // The default entry is always added, even when the system has no default Uri; its content
        // is then an empty string.
        rings.add(new Ring(-1, FunSDK.TS("Default"), defUri == null ? "" : defUri.toString()));
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        try {
            Cursor cursor = manager.getCursor();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The cursor position is the index that getRingtoneUri later looks up; for
                    // example, the third row gives pos 2.
                    int pos = cursor.getPosition();
                    Uri uri = manager.getRingtoneUri(pos);
                    rings.add(new Ring(pos, cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                            uri == null ? "" : uri.toString()));
                }
            }
        } catch (Exception e) {
            // A failure while reading the cursor keeps the entries collected so far, so the list
            // always contains at least the default entry.
            e.printStackTrace();
        }
        return rings;
    }

    /**
     * @param pos -1 或找不到时为默认铃声
     */
    public static Uri getRingtoneUri(Context context, int pos) {
        if (pos >= 0) {
            try {
                RingtoneManager manager = new RingtoneManager(context);
                manager.setType(RingtoneManager.TYPE_RINGTONE);
                Cursor cursor = manager.getCursor();
                // Positions at or past the row count skip the lookup and fall through to the
                // default Uri.
                if (cursor != null && pos < cursor.getCount()) {
                    Uri uri = manager.getRingtoneUri(pos);
                    if (uri != null) {
                        return uri;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This can be null when the system has no default ringtone; getRingtone checks for that.
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
    }

    public static Ringtone getRingtone(Context context, int pos) {
        Uri uri = getRingtoneUri(context, pos);
        // Returns null when neither the chosen Uri nor the default Uri exists.
        return uri == null ? null : RingtoneManager.getRingtone(context, uri);
    }

    public static Ringtone getDefaultRingtone(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        return uri == null ? null : RingtoneManager.getRingtone(context, uri);
    }
}
