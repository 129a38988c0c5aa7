package test1;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sticky category header of the shop menu. The menu screens only tell it which category (its index
 * as text) is current, so it keeps that tag for the list it decorates.
 */
public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {

    private static String currentTag = "0";

    public static void setCurrentTag(String tag) {
        currentTag = tag;
    }
}
