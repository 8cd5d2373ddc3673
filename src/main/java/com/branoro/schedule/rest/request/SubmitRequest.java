package com.branoro.schedule.rest.request;

/**
 * Body of an add or update, sent as JSON. Times are epoch milliseconds; recurringrule is a JSON
 * rule such as {"freq":"WEEKLY","byday":"MO"}; hosts, attendees and copiers are uids each followed
 * by a comma.
 */
public class SubmitRequest {
    /**
     * Field names are the JSON keys, so renaming one changes what the server receives.
     * instancetype follows UnitsBean: 0 to-do, 1 meeting.
     */
    private int instancetype;
    private String subject;
    private String description;
    private String location;
    private long starttime;
    private long endtime;
    private int isallday;
    /**
     * Minutes before the start, -1 for none, as UserCalendarResult reports it.
     */
    private int reminder;
    private String recurringrule;
    /**
     * Two hosts are written "u1,u2,", trailing comma included. Attendees and copiers take the same
     * form.
     */
    private String hosts;
    private String attendees;
    private String copiers;

    public void setInstancetype(int instancetype) {
        this.instancetype = instancetype;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setIsallday(int isallday) {
        this.isallday = isallday;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public void setRecurringrule(String recurringrule) {
        this.recurringrule = recurringrule;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    public void setAttendees(String attendees) {
        this.attendees = attendees;
    }

    public void setCopiers(String copiers) {
        this.copiers = copiers;
    }
}
