package com.branoro.schedule.rest.result;

import java.io.Serializable;
import java.util.List;

/**
 * A user's calendar over a time window, one CalendarsBean per day ("yyyy-MM-dd") that holds
 * entries. The server leaves calendars out when no day holds any.
 */
public class CalendarInfoResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null rather than empty when the server leaves calendars out, so check before iterating.
         */
        private List<CalendarsBean> calendars;

        public List<CalendarsBean> getCalendars() {
            return calendars;
        }

        public static class CalendarsBean {
            /**
             * Same "yyyy-MM-dd" form as CalendarBean.getKey, so a grid cell can look up its day by
             * key.
             */
            private String date;
            /**
             * With expand 1, a repeating entry shows up in the units of every day it falls on.
             */
            private List<UnitsBean> units;

            public String getDate() {
                return date;
            }

            public List<UnitsBean> getUnits() {
                return units;
            }

            /**
             * One entry on a day; times are "yyyy-MM-dd HH:mm:ss", instancetype 0 is a to-do and 1 a
             * meeting, userid is the creator.
             */
            public static class UnitsBean implements Serializable {
                /**
                 * The id that getUserCalendar, updateUserCalendar and deleteUserCalendar take.
                 */
                private int ucalendarid;
                private String userid;
                private int instancetype;
                private String subject;
                private String location;
                /**
                 * Times are text, not epoch values. DateUtil.getDate reads them to the minute and
                 * ignores the seconds.
                 */
                private String starttime;
                private String endtime;
                private int isalldayevent;
                /** Marks the placeholder row of an empty day; never sent by the server. */
                private transient boolean isNull;

                public int getUcalendarid() {
                    return ucalendarid;
                }

                public void setUcalendarid(int ucalendarid) {
                    this.ucalendarid = ucalendarid;
                }

                public String getUserid() {
                    return userid;
                }

                public void setUserid(String userid) {
                    this.userid = userid;
                }

                public int getInstancetype() {
                    return instancetype;
                }

                public String getSubject() {
                    return subject;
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

                /**
                 * isNull is transient, so it is left out when an entry is serialized and reads
                 * false after deserializing.
                 */
                public boolean isNull() {
                    return isNull;
                }

                /**
                 * A placeholder built with new has no subject or times, since there are no setters
                 * for them. Check isNull before showing those.
                 */
                public void setNull(boolean isNull) {
                    this.isNull = isNull;
                }
            }
        }
    }
}
