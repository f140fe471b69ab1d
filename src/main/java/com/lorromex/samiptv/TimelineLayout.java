/*
 * A horizontal strip that stands for a time window (windowStart to windowEnd, epoch ms): each child
 * carries a kotlin.Pair(start, end) of Longs as its tag and is placed at the position and width that
 * span takes in the window, cut at the window's edges. The guide uses it for the half-hour header
 * cells and for each channel's programme cells. A child without such a tag, or outside the window,
 * is not shown.
 */
package com.lorromex.samiptv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Pair;

public final class TimelineLayout extends ViewGroup {
    private long windowStart;
    private long windowEnd;

    public TimelineLayout(Context context) {
        super(context);
    }

    public TimelineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWindowStart(long start) {
        windowStart = start;
        requestLayout();
    }

    public void setWindowEnd(long end) {
        windowEnd = end;
        requestLayout();
    }

    /** Left and right edge (px, within width) of the child's span, or null when it has none in the window. */
    private int[] edges(View child, int width) {
        long length = windowEnd - windowStart;
        if (!(child.getTag() instanceof Pair) || length <= 0) {
            return null;
        }
        Pair span = (Pair) child.getTag();
        if (!(span.getFirst() instanceof Long) || !(span.getSecond() instanceof Long)) {
            return null;
        }
        long start = Math.max((Long) span.getFirst(), windowStart);
        long end = Math.min((Long) span.getSecond(), windowEnd);
        if (end <= start) {
            return null;
        }
        int left = (int) ((start - windowStart) * width / length);
        int right = (int) ((end - windowStart) * width / length);
        return new int[]{left, Math.max(right, left + 1)};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(heightMeasureSpec);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int[] bounds = edges(child, width);
            if (bounds == null) {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                continue;
            }
            int childHeight = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(bounds[1] - bounds[0], MeasureSpec.EXACTLY), childHeight);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, height > 0 ? height : tallest);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int[] bounds = edges(child, width);
            if (bounds == null) {
                child.layout(0, 0, 0, 0);
            } else {
                child.layout(bounds[0], 0, bounds[1], height);
            }
        }
    }
}
