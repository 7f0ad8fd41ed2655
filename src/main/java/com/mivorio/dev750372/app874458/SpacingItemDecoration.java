/*
 * RecyclerView decoration that converts a dp gap to pixels once and then pads every cell by the
 * same amount.
 */
package com.mivorio.dev750372.app874458;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Spaces the grid's cells by the given dp, half on each side of every cell. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingItemDecoration(Context context, float dp) {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // Two neighbouring cells together give one full gap, while the outer edges get only half.
        // Example: 3 dp at density 1.5 is 4.5 px, halved to 2.25, then rounded to 2.
        this.halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(this.halfSpacing, this.halfSpacing, this.halfSpacing, this.halfSpacing);
    }
}
