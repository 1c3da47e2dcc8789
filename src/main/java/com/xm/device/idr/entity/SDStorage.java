/*
 * Sums total and remaining space over every partition of every storage device and formats the used
 * share. Sizes arrive as hex strings in MB; parseHex reads them with or without a 0x prefix and
 * turns null or unparsable text into 0.
 */
package com.xm.device.idr.entity;

import java.util.List;
import java.util.Locale;

/**
 * SD卡容量显示
 */
public class SDStorage {

    /**
     * @param isPercent true显示已用百分比，false显示 已用/总容量
     */
    public static String getSize(List<StorageInfo> storageInfos, boolean isPercent) {
        long total = 0;
        long remain = 0;
        if (storageInfos != null) {
            for (StorageInfo info : storageInfos) {
                if (info == null || info.Partition == null) {
                    continue;
                }
                for (StorageInfo.Partition partition : info.Partition) {
                    total += parseHex(partition.TotalSpace);
                    remain += parseHex(partition.RemainSpace);
                }
            }
        }
        long used = total - remain;
        if (isPercent) {
            // Integer division truncates. For example, total 0x3B9C (15260) and remaining 0x1000
            // (4096) give 11164 used and 11164*100/15260 = 73%. When there is no storage, the
            // result is 0% instead of a division by zero.
            int percent = total > 0 ? (int) (used * 100 / total) : 0;
            return percent + "%";
        }
        return formatMB(used) + "/" + formatMB(total);
    }

    private static long parseHex(String hex) {
        if (hex == null) {
            return 0;
        }
        String value = hex.trim();
        if (value.startsWith("0x") || value.startsWith("0X")) {
            value = value.substring(2);
        }
        try {
            return Long.parseLong(value, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String formatMB(long mb) {
        // Values of 1024 MB and up are shown in G with one decimal, so 11164 gives 10.9G; smaller
        // values stay whole M.
        if (mb >= 1024) {
            return String.format(Locale.ENGLISH, "%.1fG", mb / 1024f);
        }
        return mb + "M";
    }
}
