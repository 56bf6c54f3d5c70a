package com.milavel.north;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.milavel.north.tts.TtsUtils;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's own wrappers around the outside SDKs. */
public class SdkWrappersTest extends AppTest {

    /** The readers speak these lists and match the engine's utterance ids to list positions. */
    @Test
    public void speechListsSplitTextInOrderWithPositionIds() {
        // a page as ContentActivity reads it: sentences, line breaks, a one-character answer, a quote
        String page = "天色将明，竹林里起了薄雾。\n林青背着柴刀走进林中！他拨开落叶？好。\n“看见一柄生了锈的长剑。”";
        List<SpeechSynthesizeBag> bags = TtsUtils.getSpeechSynthesizeBatch(page);
        // Each piece ends at its sentence mark, and a piece keeps the line break that precedes it.
        assertEquals(4, bags.size());
        assertEquals("\n“看见一柄生了锈的长剑", bags.get(3).getText());
        int from = 0;
        for (int i = 0; i < bags.size(); i++) {
            assertEquals(String.valueOf(i), bags.get(i).getUtteranceId());
            // the underline finds each sentence on the page, in reading order
            int at = page.indexOf(bags.get(i).getText().trim(), from);
            assertTrue(bags.get(i).getText(), at >= from);
            from = at;
        }

        // a chapter as ReadBookActivity reads it: at most two batches, each with ids from 0
        StringBuilder chapter = new StringBuilder();
        for (int i = 0; i < 130; i++) {
            chapter.append("第").append(i).append("句话。");
        }
        Map<Integer, List<SpeechSynthesizeBag>> batches = TtsUtils.getSpeechSynthesizeList(chapter.toString());
        // 130 sentences make two batches, 100 + 30, and the second batch's ids restart at 0.
        assertEquals(100, batches.get(0).size());
        assertEquals(30, batches.get(1).size());
        assertEquals("第99句话", batches.get(0).get(99).getText());
        assertEquals("99", batches.get(0).get(99).getUtteranceId());
        assertEquals("第100句话", batches.get(1).get(0).getText());
        assertEquals("29", batches.get(1).get(29).getUtteranceId());
        // A text with fewer than 100 sentences has no second batch.
        assertNull(TtsUtils.getSpeechSynthesizeList("短句。").get(1));

        // ReaderActivity's pages: splitStr keeps every character once, in pieces of at most len
        List<String> pieces = TtsUtils.splitStr(chapter.toString(), 412);
        StringBuilder joined = new StringBuilder();
        for (String s : pieces) {
            assertTrue(s.length() <= 412 && !s.isEmpty());
            joined.append(s);
        }
        assertEquals(chapter.toString(), joined.toString());
        // Ceiling division: the chapter has 800 characters (10×5 + 90×6 + 30×7), and (800 + 411) /
        // 412 = 2 pieces.
        assertEquals((chapter.length() + 411) / 412, pieces.size());

        // a sentence longer than one utterance takes is cut, nothing lost
        StringBuilder longSentence = new StringBuilder();
        for (int i = 0; i < 1200; i++) {
            longSentence.append('字');
        }
        List<SpeechSynthesizeBag> cut = TtsUtils.getSpeechSynthesizeBatch(longSentence + "。");
        assertEquals(3, cut.size());
        // The 。 is not counted: the 1200 characters are split across three pieces.
        assertEquals(1200, cut.get(0).getText().length() + cut.get(1).getText().length() + cut.get(2).getText().length());
    }
}
