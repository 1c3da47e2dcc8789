/*
 * Holds only the voice choice, male or female, used for spoken alarm tones.
 */
package com.sydevia.manager.tts;

/**
 * Text to speech for custom device alarm tones.
 */
public class TTSManager {
    /** Voice of the spoken tone */
    public enum VOICE_TYPE {
        Male, Female
    }
}
