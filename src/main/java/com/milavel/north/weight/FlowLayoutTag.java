/*
 * A ViewGroup that turns a list of BoyInfo names into clickable TextView tags and wraps them into
 * rows. initData creates the children. onMeasure walks them to find the widest row and the total
 * height, and onLayout repeats the same walk to place them. Both passes use the same gap between
 * tags and rows and skip GONE children, so they must stay in step.
 */
package com.milavel.north.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavel.north.bean.BoyInfo;

import java.util.List;

/**
 * A row of tags that wraps onto new lines; the selected tag is drawn red and a tap reports the
 * tag's position through IOnTabClickListener.
 */
public class FlowLayoutTag extends ViewGroup {
    private IOnTabClickListener onTabClickListener;
    /**
     * Ten dp: the space between tags and between rows, and each tag's horizontal padding (half of
     * it vertically).
     */
    private final int gap;

    public interface IOnTabClickListener {
        void onTabClick(int position, TextView view);
    }

    public FlowLayoutTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (10 * getResources().getDisplayMetrics().density);
    }

    public void setOnTabClickListener(IOnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    /**
     * Appends tags without removing earlier children, so calling it twice shows the list twice.
     * The tag at index selected is red; a selected of -1 or out of range colours none.
     */
    public void initData(List<BoyInfo> tags, int selected) {
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            final TextView tab = new TextView(getContext());
            tab.setText(tags.get(i).getName());
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(gap, gap / 2, gap, gap / 2);
            tab.setTextColor(Color.parseColor(i == selected ? "#FB2D2D" : "#5e5e5e"));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        // Hands back both the index and the TextView, so the listener can restyle
                        // the tapped tag.
                        onTabClickListener.onTabClick(position, tab);
                    }
                }
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width puts every tag on one row.
        int maxLine = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width - getPaddingLeft() - getPaddingRight();
        int x = 0, lineHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Same wrapping rule as onLayout: an over-wide first tag stays alone in its row.
            if (x > 0 && x + child.getMeasuredWidth() > maxLine) {
                height += lineHeight + gap;
                x = 0;
                lineHeight = 0;
            }
            // x carries a trailing gap after each tag, so widest takes it off again. Tags 50 and
            // 60 px wide with a 20 px gap give x 150 and widest 130.
            x += child.getMeasuredWidth() + gap;
            widest = Math.max(widest, x - gap);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last row's height is added here, because rows are summed only when a new one starts.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x starts at the left padding here, so the limit subtracts only the right padding.
        // onMeasure starts at 0 and subtracts both, so both passes wrap at the same tags.
        int maxLine = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxLine) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
