/*
 * Exposes one view ID, assigned in a static initializer rather than inline.
 */
package app.fenratec.ids;

public final class ViewIds {
    public static final int VIEW_ID;

    static {
        VIEW_ID = 2131362602;
    }
}
