/*
 * Carries the fields of a calendar event for an action. Every field is boxed or a reference, so an
 * absent value stays null instead of taking a default. The constructor stores each value as given,
 * and the getters return it unchanged.
 */
package com.adswizz.interactivead.internal.model;

import com.adswizz.interactivead.internal.model.helper.DataToString;

/**
 * An event to add to the calendar; count is kept as text because the feed may send it as a number.
 */
public final class CalendarParams extends Params {
    private Long beginTime;
    private Long endTime;
    private String title;
    private String description;
    /**
     * Boxed, so null means the field was absent rather than false or 0.
     */
    private Boolean allDay;
    private Integer availability;
    private String location;
    private String mail;
    private String frequency;
    @DataToString
    private String count;

    /**
     * Arguments are positional, with several adjacent Strings (title, description, location, mail,
     * frequency, count), so swapped values still compile.
     */
    public CalendarParams(Long beginTime, Long endTime, String title, String description, Boolean allDay, Integer availability, String location, String mail, String frequency, String count) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.title = title;
        this.description = description;
        this.allDay = allDay;
        this.availability = availability;
        this.location = location;
        this.mail = mail;
        this.frequency = frequency;
        this.count = count;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getAllDay() {
        return allDay;
    }

    public Integer getAvailability() {
        return availability;
    }

    public String getLocation() {
        return location;
    }

    public String getMail() {
        return mail;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getCount() {
        return count;
    }
}
