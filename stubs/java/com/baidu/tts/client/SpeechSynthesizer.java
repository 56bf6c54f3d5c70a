// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechSynthesizer: speaks queued utterances silently, reporting start/finish on the main thread.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    // silent "speaking" time per character
    private static final long MS_PER_CHAR = 50;
    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<SpeechSynthesizeBag> queue = new LinkedList<>();
    private SpeechSynthesizeBag current;
    private SpeechSynthesizerListener listener;
    private boolean paused;

    /**
     * Only onSpeechStart and onSpeechFinish reach the listener in this stub; the SDK also calls
     * the synthesize, progress and error callbacks.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (paused || listener == null) {
                return;
            }
            if (current != null) {
                String id = current.getUtteranceId();
                current = null;
                listener.onSpeechFinish(id);
            } else if (!queue.isEmpty()) {
                current = queue.poll();
                listener.onSpeechStart(current.getUtteranceId());
            } else {
                return;
            }
            schedule();
        }
    };

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        if (!paused) {
            String text = current == null ? null : current.getText();
            handler.postDelayed(tick, text == null ? 0 : text.length() * MS_PER_CHAR);
        }
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    /**
     * Every parameter is ignored here, so speaker, volume, speed and pitch change nothing, unlike
     * the SDK.
     */
    public void setParam(String key, String value) {
    }

    /**
     * Returns 0 in every case here, while the SDK returns a nonzero code when initialisation
     * fails.
     */
    public int initTts(TtsMode mode) {
        queue.clear();
        current = null;
        handler.removeCallbacks(tick);
        return 0;
    }

    public int loadModel(String modelFile, String textFile) {
        return 0;
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        queue.addAll(bags);
        if (current == null) {
            schedule();
        }
        return 0;
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        paused = false;
        schedule();
    }

    public void stop() {
        queue.clear();
        current = null;
        paused = false;
        handler.removeCallbacks(tick);
    }

    public void release() {
        stop();
        listener = null;
        synchronized (SpeechSynthesizer.class) {
            instance = null;
        }
    }
}
