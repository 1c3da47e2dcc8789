/*
 * Holds a device's encode and record configs as public fields and derives from them which
 * resolutions and frame rates each stream may take. Every rule works on resolution indexes 0..20,
 * which GetResolutionSize turns into pixel counts to compare against the channel 0 encode power.
 * When that power is missing, the limits fall away and 30 fps is assumed.
 */
package com.sydevia.model;

import com.basic.G;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.entity.ResolutionInfo;

import java.util.List;

/**
 * Encode and record settings of a device (the configs as read) and the rules that follow from its
 * encoding power: which resolutions and frame rates the main and extra streams may use.
 * Resolutions are by index (see ResolutionInfo); a mask has bit i set for resolution i.
 */
public class DevEncodeSetModel {
    public static final int N_RESOLUTION_COUNT = 21;
    /** Resolution labels by index */
    public static final String[] s_res_str_0 = {
            "D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "ND1", "960H",
            "720P", "960P", "UXGA", "1080P", "WUXGA", "3M", "4M", "5M", "4K", "8M"};
    /** Width and height by index */
    private static final int[][] RES_SIZE = {
            {704, 576}, {704, 288}, {352, 576}, {352, 288}, {176, 144}, {640, 480}, {320, 240},
            {480, 480}, {160, 128}, {240, 192}, {928, 576}, {1280, 720}, {1280, 960}, {1600, 1200},
            {1920, 1080}, {1920, 1200}, {2048, 1536}, {2560, 1440}, {2592, 1944}, {3840, 2160},
            {3264, 2448}};
    private static final int MAX_FPS = 30;
    /** Largest extra (sub) stream resolution: D1 */
    private static final int MAX_SUB_SIZE = 704 * 576;
    /** Smallest main stream resolution: 720P */
    private static final int MIN_MAIN_SIZE = 1280 * 720;
    /** Bit rate factor by quality 1 (worst) .. 6 (best) */
    private static final float[] QUALITY_FACTOR = {0.5f, 0.6f, 0.7f, 0.85f, 1.0f, 1.2f};

    public HandleConfigData<Object> mConfigData;
    public List<SimplifyEncodeBean> mSimplifyEncodeBean;
    public SimplifyEncodeBean mSimplifyInfo;
    public EncodeCapabilityBean mEncodeCapabilityInfo;
    public NetCommon mNetCommon;
    public SystemInfoBean mSystemInfoBean;
    public List<RecordParamBean> mRecordParamBean;
    public RecordParamBean mRecordInfo;

    public int GetResolutionSize(int index) {
        // An out-of-range index gives 0, which the callers read as no size, so an unknown main
        // resolution allows no extra stream.
        if (index < 0 || index >= N_RESOLUTION_COUNT) {
            return 0;
        }
        return RES_SIZE[index][0] * RES_SIZE[index][1];
    }

    /** Pixels per second channel 0 can encode; 0 if unknown */
    private int getEncodePower() {
        // Throughout this class, 0 stands for unknown power. The value is parsed from the first
        // entry only.
        if (mEncodeCapabilityInfo == null || mEncodeCapabilityInfo.MaxEncodePowerPerChannel == null
                || mEncodeCapabilityInfo.MaxEncodePowerPerChannel.length == 0) {
            return 0;
        }
        return G.getIntFromHex(mEncodeCapabilityInfo.MaxEncodePowerPerChannel[0]);
    }

    private int getCurMainRes() {
        if (mSimplifyInfo == null || mSimplifyInfo.MainFormat == null || mSimplifyInfo.MainFormat.Video == null) {
            return -1;
        }
        return ResolutionInfo.GetIndex(mSimplifyInfo.MainFormat.Video.Resolution);
    }

    /** Main stream resolutions: from 720P up, as far as the power allows one frame; always the current one */
    public long GetMainResMark() {
        int power = getEncodePower();
        long mask = 0;
        for (int i = 0; i < N_RESOLUTION_COUNT; i++) {
            int size = GetResolutionSize(i);
            // For example, a power of 2073600 keeps indexes 11 to 14 (720P to 1080P), while a
            // power of 0 keeps every size from 921600 up.
            if (size >= MIN_MAIN_SIZE && (power == 0 || size <= power)) {
                mask |= 1L << i;
            }
        }
        int cur = getCurMainRes();
        // The current main resolution is added even when it is above the power, so the device's
        // own setting always stays selectable.
        if (cur >= 0) {
            mask |= 1L << cur;
        }
        return mask;
    }

    /** Extra stream resolutions usable with the main resolution: up to D1 and smaller than it */
    public long GetSubResMark(int mainRes) {
        int mainSize = GetResolutionSize(mainRes);
        long mask = 0;
        for (int i = 0; i < N_RESOLUTION_COUNT; i++) {
            int size = GetResolutionSize(i);
            // For example, with a 720P main stream this keeps indexes 0 to 9, and 960H (534528)
            // drops out because it is larger than D1.
            if (size <= MAX_SUB_SIZE && size < mainSize) {
                mask |= 1L << i;
            }
        }
        return mask;
    }

    /** Power left for the main stream once the smallest extra stream runs at full rate */
    public int GetLastAbility(int encodePower, int minSubRes) {
        // For example, a power of 8000000 with CIF (101376 × 30 = 3041280) leaves 4958720. A
        // negative index leaves the whole power, and the result never goes below 0.
        int left = encodePower - (minSubRes >= 0 ? GetResolutionSize(minSubRes) * MAX_FPS : 0);
        return Math.max(left, 0);
    }

    /** The resolutions of flag that the power can encode at maxFrame frames per second */
    public int GetResMark(int encodePower, int maxFrame, long flag) {
        int mask = 0;
        for (int i = 0; i < N_RESOLUTION_COUNT; i++) {
            // The product is taken as a long, and a power of 0 or less keeps every flagged index.
            // For example, a power of 62208000 at 30 fps keeps 1080P (exactly 62208000) but not
            // WUXGA (69120000).
            if ((flag & (1L << i)) != 0 && (encodePower <= 0 || (long) GetResolutionSize(i) * maxFrame <= encodePower)) {
                mask |= 1 << i;
            }
        }
        return mask;
    }

    /** Highest frame rate of the main stream at the resolution */
    public int getMainMaxRate(int mainRes) {
        int power = getEncodePower();
        int size = GetResolutionSize(mainRes);
        if (power <= 0 || size <= 0) {
            return MAX_FPS;
        }
        // For example, a power of 62208000 at 4K (8294400) gives 7 fps, and the result always
        // stays between 1 and 30.
        return Math.max(1, Math.min(MAX_FPS, power / size));
    }

    /** Bit rate (kbit/s) of the main stream for the resolution and quality (1..6) */
    public int getNetRate(int mainRes, int quality) {
        // A quality below 1 counts as 1 and one above 6 counts as 6. For example, 1080P at quality
        // 5 gives 2073600 / 1000 × 1.5 × 1.0 = 3110.
        int index = Math.max(1, Math.min(QUALITY_FACTOR.length, quality)) - 1;
        return (int) (GetResolutionSize(mainRes) / 1000f * 1.5f * QUALITY_FACTOR[index]);
    }

    /**
     * Picks the extra stream for the main resolution: subRate[4] its resolution (the largest
     * allowed), subRate[5] its frame rate (what the power leaves, at most 30).
     *
     * @return false when no extra stream fits
     */
    public boolean checkSubResRate(int[] subRate, int mainRes) {
        long mask = GetSubResMark(mainRes);
        int sub = -1;
        for (int i = 0; i < N_RESOLUTION_COUNT; i++) {
            // The strict greater-than keeps the lower index among equal sizes, so HD1 wins over
            // BCIF.
            if ((mask & (1L << i)) != 0 && (sub < 0 || GetResolutionSize(i) > GetResolutionSize(sub))) {
                sub = i;
            }
        }
        if (sub < 0) {
            return false;
        }
        int power = getEncodePower();
        int fps = MAX_FPS;
        if (power > 0 && mSimplifyInfo != null && mSimplifyInfo.MainFormat != null && mSimplifyInfo.MainFormat.Video != null) {
            // This uses the main stream's current frame rate from mSimplifyInfo, not the highest
            // rate for mainRes. For example, a power of 62208000 with 720P at 25 fps leaves
            // 39168000, which divided by the D1 size gives 96, cut to 30.
            int left = power - GetResolutionSize(mainRes) * mSimplifyInfo.MainFormat.Video.FPS;
            fps = Math.min(MAX_FPS, left / GetResolutionSize(sub));
        }
        // If the power left is below one extra-stream frame, negative values included, nothing
        // fits. subRate must hold at least six entries and is written only on success.
        if (fps < 1) {
            return false;
        }
        subRate[4] = sub;
        subRate[5] = fps;
        return true;
    }
}
