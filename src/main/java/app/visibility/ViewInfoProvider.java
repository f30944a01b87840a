package app.visibility;

import android.view.View;

import org.json.JSONObject;

/**
 * Supplies per-view state JSON and walks child views through a visitor.
 */
public interface ViewInfoProvider {

    // Marker type of the visitor handed to traverse
    public interface ViewVisitor {
    }

    JSONObject getViewInfo(View view);

    void traverse(View view, JSONObject parentViewState, ViewVisitor visitor, boolean ordered);
}
