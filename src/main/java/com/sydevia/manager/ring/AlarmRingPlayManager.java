/*
 * Keeps one Ringtone at a time. Each createRingtone stops the previous one if it is playing and
 * replaces it with a ringtone for the new uri. Playing the returned ringtone is left to the
 * caller.
 */
package com.sydevia.manager.ring;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Makes the ringtone to play for a ring; only one plays at a time.
 */
public class AlarmRingPlayManager {
    private static AlarmRingPlayManager instance;
    private Context mContext;
    private Ringtone mRingtone;

    private AlarmRingPlayManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AlarmRingPlayManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmRingPlayManager(context);
        }
        return instance;
    }

    /** The ringtone of the uri (the previous one is stopped); null if it can't be had */
    public Ringtone createRingtone(Uri uri) {
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
        // A null uri still stops and forgets the previous ringtone, and returns null.
        mRingtone = uri == null ? null : RingtoneManager.getRingtone(mContext, uri);
        return mRingtone;
    }

    public Ringtone createRingtone(String uri) {
        // Null or empty strings take the null-uri path.
        return createRingtone(uri == null || uri.isEmpty() ? null : Uri.parse(uri));
    }
}
