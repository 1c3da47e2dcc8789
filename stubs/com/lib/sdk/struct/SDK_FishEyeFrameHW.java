// Stand-in for the device SDK's C struct (hardware fisheye frame info) as laid out by com.basic.G.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameHW extends SDK_FishEyeFrame {
}
