/*
 * Keeps the current page and an optional underline text; setPage and setUnderLineText both
 * invalidate, so each change is redrawn. onDraw places each line at i * lineHeight plus the font
 * ascent, at the offsets PageLoader computed. The paint and line height it uses must therefore be
 * the same ones the page was split with, or lines will overlap or be cut off. Size changes are
 * passed on to at most one listener.
 */
package com.milavel.north.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one PageLoader.Page with PageLoader's paint and line height, from its top-left corner
 * (no padding: the page area is the view's whole size). The sentence being read aloud can be
 * underlined.
 */
public class BookContentView extends View {
    private PageLoader.Page page;
    private String underLineText;
    private OnSizeChangedListener onSizeChangedListener;
    /**
     * A separate paint, so setting the underline stroke never changes the shared text paint.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h);
    }

    public BookContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    public void setPage(PageLoader.Page page) {
        this.page = page;
        invalidate();
    }

    public String getContent() {
        // Returns an empty string, not null, when no page is set.
        return page == null ? "" : page.content;
    }

    public void setUnderLineText(String text) {
        this.underLineText = text;
        invalidate();
    }

    public void clearUnderLineText() {
        // A null text hides the underline on the next draw.
        setUnderLineText(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (page == null) {
            return;
        }
        Paint paint = PageLoader.getTextPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = PageLoader.getLineHeight();
        float ascent = fm.ascent < 0 ? -fm.ascent : paint.getTextSize();
        String text = page.content;
        int us = -1, ue = -1;
        if (underLineText != null && underLineText.trim().length() > 0) {
            // Only the first match on the page is underlined. A sentence not on this page gives
            // -1, and the us >= 0 check below then draws nothing.
            us = text.indexOf(underLineText.trim());
            ue = us + underLineText.trim().length();
        }
        linePaint.setColor(paint.getColor());
        // The stroke scales with the text and is at least 1 px: 45 px text gives a 3 px line.
        linePaint.setStrokeWidth(Math.max(1f, paint.getTextSize() / 15f));
        for (int i = 0; i < page.lineStarts.size(); i++) {
            // lineEnd leaves out the trailing line break, so it is never drawn.
            int start = page.lineStarts.get(i), end = page.lineEnd(i);
            float baseline = i * lineHeight + ascent;
            canvas.drawText(text, start, end, 0, baseline, paint);
            // An underline can cross lines, and each line draws only its own overlap. For example,
            // line [10,20) and underline [15,25) give x0 = width of chars 10..14 and x1 = width of
            // chars 10..19.
            if (us >= 0 && us < end && ue > start) {
                float x0 = paint.measureText(text, start, Math.max(start, us));
                float x1 = paint.measureText(text, start, Math.min(end, ue));
                // Half the descent below the baseline, clear of the glyphs but inside the line.
                float y = baseline + fm.descent / 2;
                canvas.drawLine(x0, y, x1, y, linePaint);
            }
        }
    }
}
