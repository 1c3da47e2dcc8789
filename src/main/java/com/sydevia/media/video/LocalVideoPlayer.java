package com.sydevia.media.video;
public class LocalVideoPlayer {
}
