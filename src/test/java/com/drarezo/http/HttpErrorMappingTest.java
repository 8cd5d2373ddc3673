/*
 * Runs two error paths of the HTTP layer under Robolectric. AbstractOnHttpError, used as the
 * fallback in onErrorResumeNext, turns an error into a failed Result that still carries that
 * error, and it reports the error once. McObserver sends an exception thrown in onSuccess to
 * onFailed, to a toast and to report.
 */
package com.drarezo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.AbstractOnHttpError;
import com.drarezo.http.rx.McObserver;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpErrorMappingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void failedRequestGoesOnAsAResultThatRaisesTheSameError() {
        List<Throwable> reported = new ArrayList<>();
        // Overriding report captures what would otherwise be reported, so the test can count it.
        AbstractOnHttpError<String> onError = new AbstractOnHttpError<String>(context) {
            @Override
            public void report(Context c, Throwable throwable) {
                reported.add(throwable);
            }
        };
        // Instead of ending with the error, the stream emits one failed Result, so blockingFirst
        // returns normally.
        Result<String> result = Observable.<Result<String>>error(new AccessTokenExpiredException(60004, "expired"))
                .onErrorResumeNext(onError).blockingFirst();

        assertEquals(1, reported.size());
        assertFalse(result.isSuccess());
        // With true, check throws the same exception type that the stream failed with.
        assertThrows(AccessTokenExpiredException.class, () -> result.check(true));
    }

    @Test
    public void exceptionInOnSuccessIsFailedShownAndReported() {
        List<String> calls = new ArrayList<>();
        // Observable.just emits synchronously, so calls is complete before the assertions run.
        Observable.just("x").subscribe(new McObserver<String>(context) {
            @Override
            public void onSuccess(String s) {
                throw new McHttpException(500, "broken");
            }

            @Override
            public void onFailed(Throwable e) {
                calls.add("failed " + e.getMessage());
            }

            @Override
            public void report(Context c, Throwable e) {
                calls.add("report");
            }
        });

        // onFailed receives the exception's message first, and report follows it.
        assertEquals("[failed broken, report]", calls.toString());
        // The message is also shown as a toast.
        assertEquals("broken", ShadowToast.getTextOfLatestToast());
    }
}
