package app.visibility;

import android.os.Build;
import android.view.View;
import android.view.ViewParent;

import json.JsonUtils;
import app.measurement.SessionRegistry;
import session.AdSession;
import walker.TreeWalker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

/**
 * Top-level provider that gathers the root views of active ad sessions and hands each one, with
 * the delegate, to the visitor.
 */
public class RootViewCollector implements ViewInfoProvider {

    private final ViewInfoProvider delegate;

    public RootViewCollector(ViewInfoProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public JSONObject getViewInfo(View view) {
        // Roots report no geometry of their own, so any view gets an all-zero state.
        return JsonUtils.createViewState(0, 0, 0, 0);
    }

    /**
     * Collects the distinct root views of all active sessions whose view is attached, shown and
     * has no fully transparent ancestor. The roots are ordered by Z so that a root on top of
     * another comes later in the list, and each root is then visited with the delegate.
     * @param root not used
     * @param parentViewState state of the parent view passed on to the visitor
     * @param visitor of the view hierarchy
     * @param ordered not used
     * */
    @Override
    public void traverse(View root, JSONObject parentViewState, ViewVisitor visitor, boolean ordered) {
        ArrayList<View> rootViews = new ArrayList<View>();
        SessionRegistry sessionRegistry = SessionRegistry.getInstance();
        if (sessionRegistry != null) {
            Collection<AdSession> allOpenSessions = sessionRegistry.getActive();
            // Keyed by identity so a root shared by several sessions is collected only once.
            IdentityHashMap<View, View> allOpenSessionViewRoots = new IdentityHashMap<>(allOpenSessions.size() * 2 + 3);
            boolean isViewOnScreen;
            for (AdSession session : allOpenSessions) {
                View adView = session.getAdView();
                if (adView != null) {
                    isViewOnScreen = true;
                    // isAttachedToWindow needs API 19; below that the view counts as attached.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        isViewOnScreen = adView.isAttachedToWindow();
                    }
                    if (isViewOnScreen && adView.isShown()) {
                        View current = adView;
                        // An ancestor with alpha exactly 0 hides the view, so its root is skipped.
                        while (current != null) {
                            if (current.getAlpha() == 0.0f) {
                                isViewOnScreen = false;
                                break;
                            }
                            ViewParent parent = current.getParent();
                            current = parent instanceof View ? (View) parent : null;
                        }
                        if (isViewOnScreen) {
                            View viewRoot = adView.getRootView();
                            if (viewRoot != null && !allOpenSessionViewRoots.containsKey(viewRoot)) {
                                allOpenSessionViewRoots.put(viewRoot, viewRoot);
                                // Insertion by Z on API 21+: the new root goes after every root
                                // with Z at or below its own. For Z 0, 2 and then 1, the order is
                                // 0, 1, 2. Equal Z keeps session order, and below API 21 every Z
                                // is 0.
                                float z = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? viewRoot.getZ() : 0f;
                                int position = rootViews.size();
                                while (position > 0 && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? rootViews.get(position - 1).getZ() : 0f) > z) {
                                    position--;
                                }
                                rootViews.add(position, viewRoot);
                            }
                        }
                    }
                }
            }
        }
        // The visitor must be a TreeWalker, or the cast throws ClassCastException.
        for (View rootView : rootViews) {
            ((TreeWalker) visitor).visitView(rootView, delegate, parentViewState);
        }

    }
}
