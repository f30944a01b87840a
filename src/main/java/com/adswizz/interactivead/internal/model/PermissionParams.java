/*
 * Wraps the list of permission type names an action asks for, stored as given without copying or
 * checking.
 */
package com.adswizz.interactivead.internal.model;

import java.util.List;

/**
 * Permission types to request, e.g. "calendar" or "location".
 */
public final class PermissionParams extends Params {
    private List<String> types;

    public PermissionParams(List<String> types) {
        this.types = types;
    }

    public List<String> getTypes() {
        return types;
    }
}
