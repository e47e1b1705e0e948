/*
 * Extends ListView with posted scrolls to the first or last row and a flag telling whether the
 * last row is fully in view, refreshed on each scroll change.
 */
package com.taldera.atak.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class GTListView extends ListView {

    private boolean isScrolledToBottom;

    public GTListView(Context context) {
        super(context);
    }

    public GTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GTListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isScrolledToBottom() {
        return isScrolledToBottom;
    }

    public void scrollToBottom() {
        // Posting defers the selection to the UI thread's queue, so getCount is read when the
        // runnable runs, not when it is posted.
        post(new Runnable() {
            @Override
            public void run() {
                setSelection(getCount() - 1);
            }
        });
    }

    public void scrollToTop() {
        post(new Runnable() {
            @Override
            public void run() {
                setSelection(0);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // With no children the flag keeps its last value; otherwise it is true only if the last
        // adapter row is visible and its bottom edge fits within the list height.
        View view = getChildAt(getChildCount() - 1);
        if (view != null) {
            isScrolledToBottom = (getLastVisiblePosition() == getCount() - 1
                    && view.getBottom() <= getHeight());
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
