package app.resource.ids;

/**
 * <p>Holds a layout id.</p>
 */
public final class ImageResIds {

    // ====== ATTRIBUTES ===========================================================================

    public static final int mImage = 2131558736;
}
