package com.ui.media;

/**
 * 视频源的类型(普通/鱼眼/畸变校正/画中画)，决定用哪种播放View
 */
public enum FishEyeVidType {
    /** 还不知道类型 */
    UNSTEED,
    /** 普通视频 */
    GENERAL_VIDEO,
    /** 软件校正的360度鱼眼 */
    GENERAL_360VR,
    /** 软件校正的180度鱼眼 */
    GENERAL_180VR,
    /** 设备端(硬件)校正的360度鱼眼 */
    FISHEYE_360VR,
    /** 设备端(硬件)校正的180度鱼眼 */
    FISHEYE_180VR,
    /** 畸变校正 */
    GENERAL_DISTORTION,
    /** 单镜头画中画 */
    SINGLE_PIP
}
