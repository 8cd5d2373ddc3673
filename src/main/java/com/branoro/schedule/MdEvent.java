package com.branoro.schedule;

/**
 * Events of the schedule screens, posted on the default EventBus.
 */
public class MdEvent {
    /**
     * This is the outcome carried by RequestUpdateScheduleEvent.
     */
    public enum Status {
        Success, Failure
    }

    /** The day picked in the month or week pager, "yyyy-MM-dd" (sticky). */
    public static class DateEvent {
        private final String date;

        public DateEvent(String date) {
            this.date = date;
        }

        public String getDate() {
            return date;
        }
    }

    /** The day a pager page opened on after a swipe, "yyyy-M-d" (sticky). */
    public static class DateEvent2 {
        /**
         * The date is unpadded "yyyy-M-d", unlike the zero-padded "yyyy-MM-dd" of DateEvent, so
         * the two can't be compared as strings.
         */
        private final String date;

        public DateEvent2(String date) {
            this.date = date;
        }

        public String getDate() {
            return date;
        }
    }

    /** An entry was added, changed or deleted; date is its start, "yyyy-MM-dd HH:mm", or empty. */
    public static class RequestUpdateScheduleEvent {
        /**
         * Failure is posted as well as Success, so subscribers tell the two apart only by this.
         */
        private final Status state;
        private final String date;

        public RequestUpdateScheduleEvent(Status state, String date) {
            this.state = state;
            this.date = date;
        }

        public Status getState() {
            return state;
        }

        public String getDate() {
            return date;
        }
    }
}
