package com.milavel.north.reader;

import android.graphics.Paint;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a chapter's text into pages that fit the reader's page area at the current text size and
 * line spacing. A line ends where the text no longer fits the width or at a line break; a page
 * holds as many lines as fit the height. The pages' contents, joined, give back the whole text.
 */
public class PageLoader {
    /**
     * Shared by all pages and by BookContentView, so measuring and drawing use the same paint.
     */
    private static final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private static int width, height;
    private static float lineSpace = 0.5f;

    /**
     * One page: its part of the chapter text and where each of its lines starts in it.
     */
    public static class Page {
        final String content;
        final List<Integer> lineStarts;

        Page(String content, List<Integer> lineStarts) {
            this.content = content;
            this.lineStarts = lineStarts;
        }

        /**
         * The end of line i within content, without its line break.
         */
        int lineEnd(int i) {
            int end = i + 1 < lineStarts.size() ? lineStarts.get(i + 1) : content.length();
            return end > lineStarts.get(i) && content.charAt(end - 1) == '\n' ? end - 1 : end;
        }
    }

    public static TextPaint getTextPaint() {
        return textPaint;
    }

    public static void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Extra space between lines, as a fraction of the text size.
     */
    public static void setLineSpace(float space) {
        lineSpace = space;
    }

    private static float getFontHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float h = fm.descent - fm.ascent;
        return h > 0 ? h : textPaint.getTextSize();
    }

    static float getLineHeight() {
        return getFontHeight() + textPaint.getTextSize() * lineSpace;
    }

    public static List<Page> getPages(String text) {
        List<Page> pages = new ArrayList<>();
        if (text == null) {
            text = "";
        }
        // Before the page area is measured the whole text stays on one page.
        int linesPerPage = height > 0 && width > 0 ? Math.max(1, (int) ((height - getFontHeight()) / getLineHeight()) + 1) : Integer.MAX_VALUE;
        int pageStart = 0, pos = 0;
        List<Integer> starts = new ArrayList<>();
        while (pos < text.length()) {
            // Pages close only before adding a line, so none is left without lines and text ending
            // at a page boundary adds no empty page.
            if (starts.size() == linesPerPage) {
                pages.add(new Page(text.substring(pageStart, pos), starts));
                pageStart = pos;
                starts = new ArrayList<>();
            }
            starts.add(pos - pageStart);
            pos = lineEnd(text, pos);
        }
        // Empty text still gives one page, with no lines.
        if (!starts.isEmpty() || pages.isEmpty()) {
            pages.add(new Page(text.substring(pageStart), starts));
        }
        return pages;
    }

    /**
     * Where the line that starts at start ends: after its line break, or after the last
     * character that fits the width (always at least one character, never inside a surrogate
     * pair).
     */
    private static int lineEnd(String text, int start) {
        int brk = text.indexOf('\n', start);
        int paragraphEnd = brk < 0 ? text.length() : brk;
        int end = start + textPaint.breakText(text, start, paragraphEnd, true, width > 0 ? width : Float.MAX_VALUE, null);
        // Step back so a surrogate pair isn't split across lines.
        if (end < paragraphEnd && end > start && Character.isHighSurrogate(text.charAt(end - 1))) {
            end--;
        }
        // Nothing fits (width under one character): take one code point anyway so pos always
        // advances.
        if (end <= start && start < paragraphEnd) {
            end = Math.min(paragraphEnd, start + Character.charCount(text.codePointAt(start)));
        }
        // A line reaching the break also consumes the '\n'.
        return end == paragraphEnd && brk >= 0 ? brk + 1 : end;
    }
}
