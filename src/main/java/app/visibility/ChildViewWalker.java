/*
 * Walks one level of a view hierarchy: traverse hands each direct child of a ViewGroup to the
 * visitor, with this walker as provider, ordered by Z on request, and getViewInfo reports a view's
 * screen position and size as JSON view state.
 */
package app.visibility;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import json.JsonUtils;
import walker.TreeWalker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class ChildViewWalker implements ViewInfoProvider {

    /**
     * Buffer reused on every getViewInfo call, so each call overwrites the previous x and y.
     */
    private final int[] location = new int[2];

    @Override
    public void traverse(View view, JSONObject parentViewState, ViewVisitor visitor, boolean zOrder) {
        // A view that is not a ViewGroup has no children, so nothing is visited.
        if (!(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) view;

        // When Z order is requested (and available on API 21+), children are visited grouped by
        // ascending Z, otherwise in getChildAt() order

        if(zOrder && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Children are grouped by exact Z value, and a group keeps child-index order; for
            // children at Z 0, 4 and 0, both Z 0 children are visited in index order before the Z
            // 4 child.
            HashMap<Float, ArrayList<View>> zIndexBuckets = new HashMap<>();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                ArrayList<View> zBucket = zIndexBuckets.get(child.getZ());
                if(null == zBucket)
                {
                    zBucket = new ArrayList<>();
                    zIndexBuckets.put(child.getZ(), zBucket);
                }
                zBucket.add(child);
            }

            ArrayList<Float> orderedDepths = new ArrayList<>(zIndexBuckets.keySet());
            Collections.sort(orderedDepths);

            for (Float zDepth: orderedDepths) {
                ArrayList<View> subViews = zIndexBuckets.get(zDepth);
                for (View subView : subViews) {
                    ((TreeWalker) visitor).visitView(subView, this, parentViewState);
                }
            }
        }
        else
        {
            // The visitor has to be a TreeWalker, because any other ViewVisitor makes the cast
            // throw ClassCastException.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                ((TreeWalker) visitor).visitView(child, this, parentViewState);
            }
        }
    }

    @Override
    public JSONObject getViewInfo(View view) {
        if (view == null) {
            return JsonUtils.createViewState(0, 0, 0, 0);
        }

        int width = view.getWidth();
        int height = view.getHeight();

        view.getLocationOnScreen(location);

        return JsonUtils.createViewState(location[0], location[1], width, height);
    }
}
