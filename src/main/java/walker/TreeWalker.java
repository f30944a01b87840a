package walker;

import android.view.View;

import org.json.JSONObject;

import app.visibility.ChildViewWalker;
import app.visibility.RootViewCollector;
import app.visibility.ViewInfoProvider;
import json.JsonUtils;

/**
 * Walks the view trees the active ad sessions show in and gives their states: the root state
 * holds each root view's state, and every state holds its child views' states.
 */
public final class TreeWalker implements ViewInfoProvider.ViewVisitor {
    private final RootViewCollector rootViewCollector = new RootViewCollector(new ChildViewWalker());

    public JSONObject walk() {
        JSONObject rootState = rootViewCollector.getViewInfo(null);
        rootViewCollector.traverse(null, rootState, this, true);
        return rootState;
    }

    public void visitView(View view, ViewInfoProvider provider, JSONObject parentViewState) {
        JSONObject viewState = provider.getViewInfo(view);
        JsonUtils.addChildState(parentViewState, viewState);
        provider.traverse(view, viewState, this, true);
    }
}
