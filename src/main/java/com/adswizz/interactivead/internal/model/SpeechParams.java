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

    @Override
    public Long a() {
        Long extraTime = super.a();
        return extraTime != null ? extraTime : 0L;
    }

    public Boolean c() {
        return vibrate;
    }

    public String d() {
        return locale;
    }

    public List<KeywordGroup> e() {
        return keywordGroups;
    }

    public Long f() {
        return pause;
    }

    public Long g() {
        return maxDuration;
    }

    public List<String> h() {
        return keywords;
    }

    public Boolean i() {
        return extendable;
    }

    public boolean j() {
        return extended;
    }
}
