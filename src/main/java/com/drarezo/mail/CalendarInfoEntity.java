/*
 * Carries the details of one calendar invitation as plain values with getters and setters; nothing
 * is checked or derived, so every string starts null and both flags start false until a caller
 * sets them.
 */
package com.drarezo.mail;

/** What the message screen shows of a calendar invitation. */
public class CalendarInfoEntity {
    /**
     * Kept as given; no format is imposed on this or any other text field.
     */
    private String reply;
    private String calendarDate;
    private String calendarTime;
    private String calendarTitle;
    private String calendarAddress;
    private String calendarType;
    private String mailTo;
    /**
     * Independent of calendarDate and calendarTime; keeping the flags in line with those strings
     * is left to whoever fills the object.
     */
    private boolean oneDay;
    /**
     * Also set only from outside; the object never compares a time itself.
     */
    private boolean timeOut;

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getCalendarDate() {
        return calendarDate;
    }

    public void setCalendarDate(String calendarDate) {
        this.calendarDate = calendarDate;
    }

    public String getCalendarTime() {
        return calendarTime;
    }

    public void setCalendarTime(String calendarTime) {
        this.calendarTime = calendarTime;
    }

    public String getCalendarTitle() {
        return calendarTitle;
    }

    public void setCalendarTitle(String calendarTitle) {
        this.calendarTitle = calendarTitle;
    }

    public String getCalendarAddress() {
        return calendarAddress;
    }

    public void setCalendarAddress(String calendarAddress) {
        this.calendarAddress = calendarAddress;
    }

    public String getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    public boolean isOneDay() {
        return oneDay;
    }

    public void setOneDay(boolean oneDay) {
        this.oneDay = oneDay;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }
}
