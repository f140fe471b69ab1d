/*
 * A GridLayoutManager created with span count 0 whose d() always returns false.
 */
package com.lorromex.samiptv;

import androidx.recyclerview.widget.GridLayoutManager;

public final class PageGridLayoutManager extends GridLayoutManager {

    @Override
    public final boolean d() {
        return false;
    }

    protected PageGridLayoutManager() {
        super(0);
    }
}
