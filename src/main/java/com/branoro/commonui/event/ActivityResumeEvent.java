package com.branoro.commonui.event;

/**
 * Posted when an activity of the app comes to the front.
 */
public class ActivityResumeEvent {
}
