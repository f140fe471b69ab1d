/*
 * A GridLayoutManager created with span count 0 whose canScrollVertically() always returns false.
 */
package com.lorromex.samiptv;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public final class PageGridLayoutManager extends GridLayoutManager {

    @Override
    public final boolean canScrollVertically() {
        return false;
    }

    protected PageGridLayoutManager(Context context) {
        super(context, 0);
    }
}
