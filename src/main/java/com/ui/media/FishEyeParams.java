/*
 * Describes one video source for playback: its FishEyeVidType, an optional image size with circle
 * center and radius, and whether VR follow is supported. The frame constructor derives the type
 * from the kind of fisheye frame found in the stream. isSurfaceViewMatched tells whether an
 * existing playback view can render that type. equals and hashCode cover every field, so two
 * instances are equal only when type, geometry and follow flag all match.
 */
package com.ui.media;

import android.view.SurfaceView;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.video.opengl.GLSurfaceView20;
import com.vatics.dewarp.GL2JNIView;
import com.sytavel.vrsoft.VRSoftGLView;

/**
 * 视频源的鱼眼参数：类型，以及(有偏移时)图像大小和圆心、半径
 */
public class FishEyeParams {

    /**
     * Stays UNSTEED when the frame constructor receives null.
     */
    public FishEyeVidType vidType = FishEyeVidType.UNSTEED;
    public int imageWidth;
    public int imageHeight;
    public int xCenter;
    public int yCenter;
    public int radius;
    /**
     * 是否支持VR跟随
     */
    public boolean isSupportFollow;

    public FishEyeParams(FishEyeVidType vidType) {
        this.vidType = vidType;
    }

    /**
     * 按码流里的鱼眼帧信息确定类型
     */
    public FishEyeParams(SDK_FishEyeFrame frame) {
        // The software frame is the only kind that carries a lens type, and lens type 6 is the
        // only value that also sets isSupportFollow.
        if (frame instanceof SDK_FishEyeFrameSW) {
            byte lensType = ((SDK_FishEyeFrameSW) frame).st_1_lensType;
            vidType = toVidType(lensType);
            isSupportFollow = lensType == 6;
        } else if (frame instanceof SDK_FishEyeFrameHW) {
            vidType = FishEyeVidType.FISHEYE_360VR;
        } else if (frame instanceof SDK_FishEyeFrameCM) {
            vidType = FishEyeVidType.FISHEYE_180VR;
        } else if (frame != null) {
            vidType = FishEyeVidType.GENERAL_VIDEO;
        }
    }

    /**
     * 软件鱼眼的镜头类型：1、2为360度，3、6为180度，5为畸变校正，7为画中画，其它为普通视频
     */
    public static FishEyeVidType toVidType(byte lensType) {
        switch (lensType) {
            case 1:
            case 2:
                return FishEyeVidType.GENERAL_360VR;
            case 3:
            case 6:
                return FishEyeVidType.GENERAL_180VR;
            case 5:
                return FishEyeVidType.GENERAL_DISTORTION;
            case 7:
                return FishEyeVidType.SINGLE_PIP;
            default:
                return FishEyeVidType.GENERAL_VIDEO;
        }
    }

    /**
     * 是否带有图像圆心偏移参数
     */
    public boolean hasOffset() {
        // Image size and radius must all be positive; the center is not checked, so a center of
        // 0,0 still counts as an offset.
        return imageWidth > 0 && imageHeight > 0 && radius > 0;
    }

    /**
     * 现有的播放View能否播放这种视频源
     */
    public boolean isSurfaceViewMatched(SurfaceView view) {
        if (view == null) {
            return false;
        }
        // Each type lists the view classes able to render it, e.g. GENERAL_180VR accepts
        // VRSoftGLView or GL2JNIView, while FISHEYE_180VR accepts only GL2JNIView. UNSTEED falls
        // to the default and never matches.
        switch (vidType) {
            case GENERAL_VIDEO:
                return view instanceof GLSurfaceView20;
            case GENERAL_180VR:
            case GENERAL_360VR:
                return view instanceof VRSoftGLView || view instanceof GL2JNIView;
            case GENERAL_DISTORTION:
            case SINGLE_PIP:
                return view instanceof VRSoftGLView;
            case FISHEYE_180VR:
            case FISHEYE_360VR:
                return view instanceof GL2JNIView;
            default:
                return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FishEyeParams)) {
            return false;
        }
        FishEyeParams p = (FishEyeParams) o;
        return vidType == p.vidType && imageWidth == p.imageWidth && imageHeight == p.imageHeight
                && xCenter == p.xCenter && yCenter == p.yCenter && radius == p.radius
                && isSupportFollow == p.isSupportFollow;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals with the multiply-by-31 scheme, so equal objects get
        // equal hashes.
        int h = vidType.hashCode();
        h = 31 * h + imageWidth;
        h = 31 * h + imageHeight;
        h = 31 * h + xCenter;
        h = 31 * h + yCenter;
        h = 31 * h + radius;
        return 31 * h + (isSupportFollow ? 1 : 0);
    }
}
