/*
 * Holds a shared color table indexed by record type, read directly as a static array.
 */
package com.ui.controls.data;

/**
 * 录像时间轴的录像类型颜色，下标为录像类型(0无录像)
 */
public class RecordInfo {

    public static final int[] color_type = {
            0x00000000, // 0 无录像
            0xFF4CAF50, // 1 普通录像
            0xFFF44336, // 2 报警录像
            0xFFFF9800, // 3 动检录像
            0xFF2196F3  // 4 手动录像
    };
}
