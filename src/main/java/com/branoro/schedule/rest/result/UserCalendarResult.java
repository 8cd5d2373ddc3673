/*
 * Carries the reply for a single entry: a status code and one DataBean. The DataBean holds the
 * entry's text fields, time strings, all-day flag, reminder, repeat rule, and the list of people
 * with their role and display name. Fields are filled from JSON and exposed only through getters,
 * so nothing here changes after parsing.
 */
package com.branoro.schedule.rest.result;

import java.util.List;

/**
 * One calendar entry in full. recurringrule is the JSON rule the entry was saved with (empty when
 * it does not repeat), reminder is in minutes before the start (-1 none), and each attendee has a
 * role: 0 host, 1 attendee, 2 copied.
 */
public class UserCalendarResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String subject;
        private String description;
        private String location;
        private String starttime;
        private String endtime;
        private int isalldayevent;
        private int reminder;
        private String recurringrule;
        /**
         * Hosts, attendees and copied people share this one list. Callers tell them apart only by
         * getRole.
         */
        private List<AttendeesBean> attendees;

        public String getSubject() {
            return subject;
        }

        public String getDescription() {
            return description;
        }

        public String getLocation() {
            return location;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public int getIsalldayevent() {
            return isalldayevent;
        }

        public int getReminder() {
            return reminder;
        }

        public String getRecurringrule() {
            return recurringrule;
        }

        public List<AttendeesBean> getAttendees() {
            return attendees;
        }

        public static class AttendeesBean {
            /**
             * The person's uid, the same kind of value that SubmitRequest joins into hosts,
             * attendees and copiers.
             */
            private String attendeeid;
            private int role;
            /**
             * A nested object with the person's details; cn is the only value read from it.
             */
            private UserInfoBean userInfo;

            public String getAttendeeid() {
                return attendeeid;
            }

            public int getRole() {
                return role;
            }

            public UserInfoBean getUserInfo() {
                return userInfo;
            }

            public static class UserInfoBean {
                private String cn;

                public String getCn() {
                    return cn;
                }
            }
        }
    }
}
