package com.milavel.north.tts;

import com.baidu.tts.client.SpeechSynthesizeBag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cuts text into the utterances the readers speak. Utterance ids are the list positions "0".."n-1".
 */
public class TtsUtils {
    /** Most utterances one batchSpeak call takes. */
    private static final int BATCH = 100;
    /** Longest text one utterance takes. */
    private static final int MAX_LEN = 500;

    public static OfflineResource createOfflineResource(String voiceType) {
        return new OfflineResource(voiceType);
    }

    /** The sentences of a page (split at 。！？, the mark itself dropped), as one batch. */
    public static List<SpeechSynthesizeBag> getSpeechSynthesizeBatch(String text) {
        List<SpeechSynthesizeBag> bags = new ArrayList<>();
        // A trailing mark leaves no empty last piece, since split drops trailing empty strings.
        for (String sentence : text.split("[。！？]")) {
            // pieces of fewer than two characters carry nothing to read, and ReadNextAdapter
            // reads each sentence's second character
            if (sentence.trim().length() < 2) {
                continue;
            }
            // A sentence over MAX_LEN becomes several utterances: 1200 characters give 500, 500
            // and 200.
            for (String part : splitStr(sentence, MAX_LEN)) {
                SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
                bag.setText(part);
                bag.setUtteranceId(String.valueOf(bags.size()));
                bags.add(bag);
            }
        }
        return bags;
    }

    /** A chapter's sentences in at most two batches: key 0 the first BATCH, key 1 the rest (ids from "0" again). */
    public static Map<Integer, List<SpeechSynthesizeBag>> getSpeechSynthesizeList(String text) {
        List<SpeechSynthesizeBag> all = getSpeechSynthesizeBatch(text);
        Map<Integer, List<SpeechSynthesizeBag>> map = new LinkedHashMap<>();
        // Empty text leaves key 0 with an empty list; 250 bags give 100 under key 0 and 150 under
        // key 1.
        map.put(0, new ArrayList<>(all.subList(0, Math.min(BATCH, all.size()))));
        if (all.size() > BATCH) {
            List<SpeechSynthesizeBag> rest = new ArrayList<>(all.subList(BATCH, all.size()));
            for (int i = 0; i < rest.size(); i++) {
                // Renumbered so each batch's ids match positions within it.
                rest.get(i).setUtteranceId(String.valueOf(i));
            }
            map.put(1, rest);
        }
        return map;
    }

    /** Cuts the text into pieces of at most len characters. */
    public static List<String> splitStr(String text, int len) {
        List<String> list = new ArrayList<>();
        // len must be positive, or i never advances; empty text gives an empty list.
        for (int i = 0; i < text.length(); i += len) {
            list.add(text.substring(i, Math.min(text.length(), i + len)));
        }
        return list;
    }
}
