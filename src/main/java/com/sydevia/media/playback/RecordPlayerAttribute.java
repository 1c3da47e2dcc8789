package com.sydevia.media.playback;
public class RecordPlayerAttribute {
}
