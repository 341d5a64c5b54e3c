/*
 * Gives RecyclerView items equal gaps. The constructor halves the requested space, each item gets
 * that half on all four sides, and the parent gets the same half as padding. With a space of 20,
 * two neighbours are 10 + 10 apart, and edge items get a 10 offset plus 10 of padding, so every
 * gap is 20.
 */
package mobile.visuals.ascenttotranscendence.utilities;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
        // Integer division rounds down, so an odd space of 15 becomes 7 and the gaps become 14.
        this.space /= 2;
        //space now holds the half value of the original space
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The left padding is checked so that the padding is set only when it differs, not on
        // every offset query. Turning off clipping lets items scroll into the padded area.
        if (parent.getPaddingLeft() != space)
        {
            parent.setPadding(space, space, space, space);
            parent.setClipToPadding(false);

        }
        outRect.top = space;
        outRect.bottom = space;
        outRect.left = space;
        outRect.right = space;


    }
}
