package cylalix.common;

import android.content.Context;
import android.content.res.Resources;

import java.io.InputStream;
import java.nio.charset.Charset;

public final class CylalixJsLoader {
    private final Context context;

    public CylalixJsLoader(Context context) {
        this.context = context;
    }

    /**
     * Reads the raw resource cylalix_v1 from this app's package as UTF-8; any failure, including a
     * missing resource, becomes IllegalStateException.
     */
    public final String loadCylalixJs() {
        Resources resources = this.context.getResources();
        try (InputStream input = resources.openRawResource(resources.getIdentifier("cylalix_v1", "raw", this.context.getPackageName()))) {
            byte[] buffer = new byte[input.available()];
            int read = input.read(buffer);
            return new String(buffer, 0, read, Charset.forName("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("Could not load CYLALIX JS", e);
        }
    }
}
