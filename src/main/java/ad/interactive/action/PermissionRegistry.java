/*
 * Holds state in one shared instance for pending permission actions and the activity that asks for
 * their permissions. Callers read and write it through plain getters and setters. The map and set
 * are handed out live, and callers change them directly. Listeners are kept by request code in
 * insertion order.
 */
package ad.interactive.action;

import com.adswizz.interactivead.internal.action.PermissionActivity;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * State shared by the pending PermissionActions and the one PermissionActivity that asks for
 * their permissions.
 */
public final class PermissionRegistry {

    public static final PermissionRegistry instance = new PermissionRegistry();

    private int requestCode;
    private boolean permissionPending;
    private PermissionActivity permissionActivity;
    /** Actions waiting for the activity, by request code. */
    private final Map<Integer, PermissionListener> listeners = new LinkedHashMap<>();
    /** Permissions the system prompt has been shown for in this process. */
    private final Set<String> requestedPermissions = new HashSet<>();

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isPermissionPending() {
        return permissionPending;
    }

    public void setPermissionPending(boolean permissionPending) {
        this.permissionPending = permissionPending;
    }

    public PermissionActivity getPermissionActivity() {
        return permissionActivity;
    }

    public void setPermissionActivity(PermissionActivity permissionActivity) {
        this.permissionActivity = permissionActivity;
    }

    /**
     * Returns the live map, not a copy. A put with an existing request code replaces that listener
     * but keeps its original position in the iteration order.
     */
    public Map<Integer, PermissionListener> getListeners() {
        return listeners;
    }

    /**
     * Returns the live set; adding a permission that is already present leaves the set unchanged.
     */
    public Set<String> getRequestedPermissions() {
        return requestedPermissions;
    }

    public interface PermissionListener {
        /** The PermissionActivity is up and can ask for permissions. */
        void onPermissionReady();
    }
}
