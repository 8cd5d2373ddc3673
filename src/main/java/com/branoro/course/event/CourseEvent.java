/*
 * Groups the EventBus events for one course file's download; each event carries the
 * CourseEntityInfo it concerns.
 */
package com.branoro.course.event;

import com.branoro.course.model.CourseEntityInfo;

/**
 * Download progress of one course file, posted on EventBus.
 */
public class CourseEvent {

    public static class DownEvent {
        private final CourseEntityInfo item;

        public DownEvent(CourseEntityInfo item) {
            this.item = item;
        }

        public CourseEntityInfo getItem() {
            return item;
        }
    }

    /**
     * The subclasses add no data; their types alone tell downloading, paused and done apart, so a
     * subscriber picks a state by its parameter type.
     */
    public static class DownLoadingEvent extends DownEvent {
        public DownLoadingEvent(CourseEntityInfo item) {
            super(item);
        }
    }

    public static class DownPauseEvent extends DownEvent {
        public DownPauseEvent(CourseEntityInfo item) {
            super(item);
        }
    }

    public static class DownDoneEvent extends DownEvent {
        public DownDoneEvent(CourseEntityInfo item) {
            super(item);
        }
    }
}
