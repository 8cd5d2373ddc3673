/* Stand-in for RxPatternLockView (com.andrognito.rxpatternlockview): a step of drawing a pattern (started, a dot
   added, finished, cleared) with the pattern so far. */
package com.andrognito.rxpatternlockview.events;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockCompoundEvent {

    public enum EventType { PATTERN_STARTED, PATTERN_PROGRESS, PATTERN_COMPLETE, PATTERN_CLEARED }

    private final EventType mEventType;
    private final List<PatternLockView.Dot> mPattern;

    public PatternLockCompoundEvent(EventType eventType, List<PatternLockView.Dot> pattern) {
        mEventType = eventType;
        mPattern = pattern;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public List<PatternLockView.Dot> getPattern() {
        return mPattern;
    }
}
