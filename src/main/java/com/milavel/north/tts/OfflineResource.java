/*
 * Builds the two paths the offline synthesizer needs under baiduTTS/ on external storage: a text
 * file shared by both voices and a model chosen by voiceType. Only "M" picks the male model; null
 * or any other value gets the female one.
 */
package com.milavel.north.tts;

import android.os.Environment;

/**
 * Paths of the offline TTS model files for one voice: "F" (female) or "M" (male).
 */
public class OfflineResource {
    /**
     * Computed once, when the class is loaded.
     */
    private static final String DIR = Environment.getExternalStorageDirectory() + "/baiduTTS/";
    private final String textFilename;
    private final String modelFilename;

    public OfflineResource(String voiceType) {
        textFilename = DIR + "bd_etts_text.dat";
        modelFilename = DIR + ("M".equals(voiceType)
                ? "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"
                : "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat");
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }
}
