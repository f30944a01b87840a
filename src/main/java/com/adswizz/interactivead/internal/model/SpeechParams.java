/*
 * Holds the settings of the voice keyword detector: plain keywords, keyword groups that each lead
 * to an action, the recognition locale, timing limits and the extension flags. The constructor
 * passes extraTime and threshold to DetectorParams and keeps the rest as given. getExtraTime is
 * the only getter that alters a value.
 */
package com.adswizz.interactivead.internal.model;

import java.util.List;

/**
 * Voice keyword detector params. An extendable ad listens on in a silence ad played after it;
 * extended marks that silence ad.
 */
public final class SpeechParams extends DetectorParams {
    private List<String> keywords;
    private List<KeywordGroup> keywordGroups;
    private String locale;
    private Long pause;
    private Boolean extendable;
    private Long maxDuration;
    private Boolean vibrate;
    /**
     * This is a primitive, so it is false unless set, unlike the boxed extendable flag, which may
     * be null.
     */
    private boolean extended;

    public SpeechParams(List<String> keywords, List<KeywordGroup> keywordGroups, String locale, long threshold,
                        Long pause, Boolean extendable, long extraTime, Long maxDuration, Boolean vibrate,
                        boolean extended) {
        super(extraTime, threshold);
        this.keywords = keywords;
        this.keywordGroups = keywordGroups;
        this.locale = locale;
        this.pause = pause;
        this.extendable = extendable;
        this.maxDuration = maxDuration;
        this.vibrate = vibrate;
        this.extended = extended;
    }

    /**
     * A null extra time from DetectorParams reads as 0, so callers can unbox it without a check;
     * for example, null gives 0 and 1500 stays 1500.
     */
    @Override
    public Long getExtraTime() {
        Long extraTime = super.getExtraTime();
        return extraTime != null ? extraTime : 0L;
    }

    public Boolean getVibrate() {
        return vibrate;
    }

    public String getLocale() {
        return locale;
    }

    public List<KeywordGroup> getKeywordGroups() {
        return keywordGroups;
    }

    public Long getPause() {
        return pause;
    }

    public Long getMaxDuration() {
        return maxDuration;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public Boolean getExtendable() {
        return extendable;
    }

    public boolean isExtended() {
        return extended;
    }
}
