/*
 * Lists the phone's ringtones and stores the chosen one's position in settings under one key. -1,
 * which is also the value when nothing is stored, stands for the system default. The name lookup
 * matches the stored position against the current ringtone list.
 */
package com.sydevia.manager.ring;

import android.content.Context;

import com.mobile.utils.SPUtil;
import com.xm.device.idr.utils.RingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ring the app plays for alarm messages: one of the phone's ringtones (by position), or -1
 * for the system's default.
 */
public class AlarmRingManager {
    private static final String KEY_RING = "XM_NOTIFY_RING";
    private static AlarmRingManager instance;
    private Context mContext;

    private AlarmRingManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AlarmRingManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmRingManager(context);
        }
        return instance;
    }

    /** The phone's ringtones; a ring's position is its index in the list */
    public List<RingUtils.Ring> getLocalRings() {
        List<RingUtils.Ring> rings = new ArrayList<>();
        for (RingUtils.Ring ring : RingUtils.getSystemRings(mContext)) {
            // Entries with a negative position are left out, so -1 never matches a real ring.
            if (ring.getPos() >= 0) {
                rings.add(ring);
            }
        }
        return rings;
    }

    public void saveCurRing(Context context, int pos) {
        // Any int is stored as given, including -1 to go back to the default.
        SPUtil.getInstance(context).setSettingParam(KEY_RING, pos);
    }

    public static int getCurSaveRingId(Context context) {
        return SPUtil.getInstance(context).getSettingParam(KEY_RING, -1);
    }

    /** Title of the chosen ring; null for the system's default */
    public String getCurSaveRingName(Context context) {
        int pos = getCurSaveRingId(context);
        if (pos < 0) {
            return null;
        }
        // A stored position that matches no listed ring also gives null.
        for (RingUtils.Ring ring : getLocalRings()) {
            if (ring.getPos() == pos) {
                return ring.getTitle();
            }
        }
        return null;
    }
}
