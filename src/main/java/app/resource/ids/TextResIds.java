package app.resource.ids;

/**
 * <p>Holds a string id.</p>
 */
public final class TextResIds {

    // ====== ATTRIBUTES ===========================================================================

    public static final int mTitleLabel = 2131821010;
}
