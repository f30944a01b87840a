/*
 * Ties a list of keywords to a numeric id and to the ActionTypeData to run; SpeechParams holds a
 * list of these groups, and every field is set only by the constructor and returned as stored.
 */
package com.adswizz.interactivead.internal.model;

import java.util.List;

/**
 * Keywords that trigger the action with the same id.
 */
public final class KeywordGroup {
    private int id;
    private List<String> keywords;
    private ActionTypeData action;

    public KeywordGroup(int id, List<String> keywords, ActionTypeData action) {
        this.id = id;
        this.keywords = keywords;
        this.action = action;
    }

    public ActionTypeData getAction() {
        return action;
    }

    public int getId() {
        return id;
    }

    public List<String> getKeywords() {
        return keywords;
    }
}
