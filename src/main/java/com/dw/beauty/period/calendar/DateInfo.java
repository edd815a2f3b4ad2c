/*
 * Holds a time value with a formatted string, a day string and an int array; each setter stores
 * only its own field, so setting the time does not update the others.
 */
package com.dw.beauty.period.calendar;

public class DateInfo {
    private long time;
    private String formatTime;
    private String day;
    private int[] dateArray;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int[] getDateArray() {
        return dateArray;
    }

    public void setDateArray(int[] dateArray) {
        this.dateArray = dateArray;
    }
}
