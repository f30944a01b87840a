/*
 * Stand-in for com.comscore.Configuration of the comScore Android analytics library (6.x). Only
 * the members the app calls; it keeps and logs what it is given.
 */
package com.comscore;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Configuration {
    private static final String TAG = "comScore";
    private final List<PublisherConfiguration> clients = new ArrayList<>();
    private final Map<String, String> persistentLabels = new HashMap<>();

    Configuration() {
    }

    public void addClient(PublisherConfiguration client) {
        clients.add(client);
        Log.d(TAG, "addClient " + client.getPublisherId());
    }

    public void enableImplementationValidationMode() {
        Log.d(TAG, "enableImplementationValidationMode");
    }

    public void setUsagePropertiesAutoUpdateMode(int mode) {
        Log.d(TAG, "setUsagePropertiesAutoUpdateMode " + mode);
    }

    /**
     * Stored and logged only; comScore sends persistent labels with every measurement, which this
     * stub never makes.
     */
    public void setPersistentLabel(String name, String value) {
        persistentLabels.put(name, value);
        Log.d(TAG, "setPersistentLabel " + name + "=" + value);
    }
}
