/* Stand-in for RxPatternLockView (com.andrognito.rxpatternlockview): RxJava 2 streams of a PatternLockView's
   patterns, listening while subscribed. */
package com.andrognito.rxpatternlockview;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent.EventType;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

public final class RxPatternLockView {
    private RxPatternLockView() {
    }

    /** Each finished pattern. */
    public static Observable<PatternLockCompleteEvent> patternComplete(final PatternLockView view) {
        return Observable.create(new ObservableOnSubscribe<PatternLockCompleteEvent>() {
            @Override
            public void subscribe(final ObservableEmitter<PatternLockCompleteEvent> emitter) {
                listen(view, emitter, new PatternLockViewListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onProgress(List<PatternLockView.Dot> progressPattern) {
                    }

                    @Override
                    public void onComplete(List<PatternLockView.Dot> pattern) {
                        emitter.onNext(new PatternLockCompleteEvent(pattern));
                    }

                    @Override
                    public void onCleared() {
                    }
                });
            }
        });
    }

    /** Every step: started, each dot added, finished, cleared. */
    public static Observable<PatternLockCompoundEvent> patternChanges(final PatternLockView view) {
        return Observable.create(new ObservableOnSubscribe<PatternLockCompoundEvent>() {
            @Override
            public void subscribe(final ObservableEmitter<PatternLockCompoundEvent> emitter) {
                final List<PatternLockView.Dot> none = Collections.emptyList();
                listen(view, emitter, new PatternLockViewListener() {
                    @Override
                    public void onStarted() {
                        emitter.onNext(new PatternLockCompoundEvent(EventType.PATTERN_STARTED, none));
                    }

                    @Override
                    public void onProgress(List<PatternLockView.Dot> progressPattern) {
                        emitter.onNext(new PatternLockCompoundEvent(EventType.PATTERN_PROGRESS, progressPattern));
                    }

                    @Override
                    public void onComplete(List<PatternLockView.Dot> pattern) {
                        emitter.onNext(new PatternLockCompoundEvent(EventType.PATTERN_COMPLETE, pattern));
                    }

                    @Override
                    public void onCleared() {
                        emitter.onNext(new PatternLockCompoundEvent(EventType.PATTERN_CLEARED, none));
                    }
                });
            }
        });
    }

    private static void listen(final PatternLockView view, ObservableEmitter<?> emitter,
                               final PatternLockViewListener listener) {
        view.addPatternLockListener(listener);
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                view.removePatternLockListener(listener);
            }
        });
    }
}
