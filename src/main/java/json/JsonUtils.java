/*
 * Builds a tree of view states. Call createViewState once per view and addChildState once per
 * child. Each state is a JSONObject with the view's bounds, and the children sit in one array per
 * parent. The JSONException catches only satisfy the checked signatures of org.json.
 */
package json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON states of views: position on screen and size, with the states of the child
 * views under "childViews".
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static JSONObject createViewState(int x, int y, int width, int height) {
        JSONObject state = new JSONObject();
        try {
            state.put("x", x);
            state.put("y", y);
            state.put("width", width);
            state.put("height", height);
        } catch (JSONException e) {
            // numbers are always valid JSON values
        }
        return state;
    }

    public static void addChildState(JSONObject parentState, JSONObject childState) {
        try {
            // The array is created for the first child and reused after that, so children keep the
            // order in which they were added.
            JSONArray children = parentState.optJSONArray("childViews");
            if (children == null) {
                children = new JSONArray();
                parentState.put("childViews", children);
            }
            children.put(childState);
        } catch (JSONException e) {
            // the key is a constant, never null
        }
    }
}
