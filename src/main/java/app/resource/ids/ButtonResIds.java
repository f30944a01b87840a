package app.resource.ids;

/**
 * <p>Holds a view id.</p>
 */
public final class ButtonResIds {

    // ====== ATTRIBUTES ===========================================================================

    public static final int mPrimaryButton = 2131362690;
}
