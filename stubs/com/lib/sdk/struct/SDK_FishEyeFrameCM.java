// Stand-in for the device SDK's C struct (camera-module fisheye frame info) as laid out by com.basic.G.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameCM extends SDK_FishEyeFrame {
}
