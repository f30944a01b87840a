/*
 * Builds a nested JSON state tree. Each visit asks the provider for the view's state and attaches
 * it under the parent's state. It then passes this same visitor to provider.traverse for the
 * view's children, which is where the recursion happens.
 */
package walker;

import android.view.View;

import org.json.JSONObject;

import app.visibility.ViewInfoProvider;
import json.JsonUtils;

/**
 * Visits the views that RootViewCollector and ChildViewWalker hand it: each view's state is added
 * to its parent's state, and its children are walked in turn.
 */
public final class TreeWalker implements ViewInfoProvider.ViewVisitor {
    public void visitView(View view, ViewInfoProvider provider, JSONObject parentViewState) {
        JSONObject viewState = provider.getViewInfo(view);
        JsonUtils.addChildState(parentViewState, viewState);
        provider.traverse(view, viewState, this, true);
    }
}
