/*
 * Holds one alarm clock in the form the Alarm interface needs: an id, an on/off flag, the time of
 * day, seven repeat flags, a snooze length and the next trigger time. Plain getters and setters
 * read and change these fields. Nothing here computes the trigger time; setTimeUTC receives it
 * from outside.
 */
package com.renvolia.framework.alarm;

import java.util.Arrays;

import app.alarm2.Alarm;

/**
 * One alarm clock: a time of day, the days it repeats on (Sunday first) and the next trigger time.
 */
public class AlarmItem implements Alarm {

    private int id;
    private boolean enabled;
    private int hour;
    private int minute;
    /**
     * Seven flags, with index 0 for Sunday; the constructor replaces this array with the caller's
     * own.
     */
    private boolean[] repeatDays = new boolean[7];
    private int snoozeMin;
    /**
     * -1 marks that no trigger time has been set yet.
     */
    private long timeUTC = -1L;

    /**
     * A new alarm starts enabled, with snoozeMin 0 and timeUTC -1. The repeatDays array is kept
     * rather than copied, so later changes the caller makes to it show here.
     */
    public AlarmItem(int id, int hour, int minute, boolean[] repeatDays) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.repeatDays = repeatDays;
        this.enabled = true;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getHour() {
        return hour;
    }

    @Override
    public void setHour(int hour) {
        this.hour = hour;
    }

    @Override
    public int getMinute() {
        return minute;
    }

    @Override
    public void setMinute(int minute) {
        this.minute = minute;
    }

    @Override
    public boolean[] repeatDays() {
        // Returns the stored array itself, so writing into it changes this alarm's repeat days.
        return repeatDays;
    }

    @Override
    public int getSnoozeMin() {
        return snoozeMin;
    }

    @Override
    public void setSnoozeMin(int snoozeMin) {
        this.snoozeMin = snoozeMin;
    }

    /** The next trigger time in UTC milliseconds, or -1 when none is set. */
    public long getTimeUTC() {
        return timeUTC;
    }

    public void setTimeUTC(long timeUTC) {
        this.timeUTC = timeUTC;
    }

    @Override
    public String toString() {
        // Hour and minute are not zero-padded, so 7:05 prints as "7:5".
        return "AlarmItem(id=" + id + ", enabled=" + enabled + ", " + hour + ":" + minute
                + ", repeatDays=" + Arrays.toString(repeatDays) + ", snoozeMin=" + snoozeMin
                + ", timeUTC=" + timeUTC + ")";
    }
}
