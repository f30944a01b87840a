/*
 * Holds the title, text and image URL of one notification, all set once by the constructor and
 * only read afterwards; the event adapters read maps of these from the "notifications" JSON
 * object, keyed by event.
 */
package com.adswizz.interactivead.internal.model;

/**
 * A local notification shown for one detector or action event.
 */
public final class InteractiveNotification {
    private String title;
    private String text;
    private String imageUrl;

    public InteractiveNotification(String title, String text, String imageUrl) {
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }
}
