/*
 * On creation the activity registers itself in the shared PermissionRegistry, clears the pending
 * flag and tells every registered PermissionListener it is ready. Prompt results fan out to the
 * weakly held PermissionResultListeners. On destroy the registry entry is cleared only if it still
 * points at this instance.
 */
package com.adswizz.interactivead.internal.action;

import android.app.Activity;
import android.os.Bundle;

import ad.interactive.action.PermissionRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A transparent activity that hosts the system permission prompt for PermissionActions. The last
 * action to be answered finishes it.
 */
public final class PermissionActivity extends Activity {

    /**
     * Weak references keep the activity from holding listeners alive; cleared ones are skipped
     * when results arrive.
     */
    private final List<WeakReference<PermissionResultListener>> resultListeners = new ArrayList<>();

    public List<WeakReference<PermissionResultListener>> getResultListeners() {
        return resultListeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionRegistry registry = PermissionRegistry.instance;
        // Registered before the listeners are told, so each finds this activity in the registry
        // when onPermissionReady runs.
        registry.setPermissionActivity(this);
        registry.setPermissionPending(false);
        // Loops over a copy, so a listener that adds or removes registry entries during
        // onPermissionReady does not break the iteration.
        for (PermissionRegistry.PermissionListener listener : new ArrayList<>(registry.getListeners().values())) {
            listener.onPermissionReady();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A copy again, so listeners may register or unregister while results are delivered.
        for (WeakReference<PermissionResultListener> reference : new ArrayList<>(resultListeners)) {
            PermissionResultListener listener = reference.get();
            if (listener != null) {
                listener.onPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onDestroy() {
        PermissionRegistry registry = PermissionRegistry.instance;
        // A newer PermissionActivity may already be registered; clearing only this instance's
        // entry leaves that one in place.
        if (registry.getPermissionActivity() == this) {
            registry.setPermissionActivity(null);
        }
        super.onDestroy();
    }

    public interface PermissionResultListener {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
