package test1;

/**
 * Sticky category header of the shop menu. The menu screens only tell it which category (its index
 * as text) is current; nothing draws the header here.
 */
public class ItemHeaderDecoration {

    public static void setCurrentTag(String tag) {
    }
}
