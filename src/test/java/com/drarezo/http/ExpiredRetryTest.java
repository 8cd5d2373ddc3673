/*
 * Tests ExpiredRetry, which is composed onto a request Observable. A token-expired result is
 * raised as AccessTokenExpiredException and handed to the reLogin function. Each item reLogin
 * emits makes the request run again. Other failures are retried up to the count given.
 */
package com.drarezo.http;

import static org.junit.Assert.assertEquals;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.AbsRequestReLoginFunction;
import com.drarezo.http.rx.ExpiredRetry;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ExpiredRetryTest {

    /**
     * Counts the logins. JUnit builds a new instance for each test, so every test starts this
     * count at zero.
     */
    private final AtomicInteger logins = new AtomicInteger();

    /** Logs in again, once at most: each login lets the request be made again. */
    private final AbsRequestReLoginFunction<String> reLogin = new AbsRequestReLoginFunction<String>(1) {
        @Override
        public ObservableSource<Result<String>> apply(Observable<? extends Throwable> errors) {
            // The first expiry sees 0 from getAndIncrement, which is below maxRetryCount 1, so it
            // emits an empty Result and the request repeats. A second expiry sees 1 and is passed
            // on as an error, and so is any other exception.
            return errors.flatMap(e -> e instanceof AccessTokenExpiredException && logins.getAndIncrement() < maxRetryCount
                    ? Observable.just(Result.<String>empty()) : Observable.<Result<String>>error(e));
        }
    };

    /**
     * The code is overwritten after httpError, so each test chooses which code the fake server
     * answers with.
     */
    private static Result<String> answer(int code) {
        Result<String> result = Result.httpError("m");
        result.setCode(code);
        return result;
    }

    @Test
    public void expiredTokenLogsInAndRequestsAgain() {
        AtomicInteger requests = new AtomicInteger();
        // Only the first call answers with the expired code, and every later call answers OK.
        Observable<Result<String>> request = Observable.fromCallable(
                () -> requests.incrementAndGet() == 1 ? answer(Result.STATE_TOKEN_EXPIRE) : answer(Result.STATE_OK));

        Result<String> result = request.compose(new ExpiredRetry<>(reLogin)).blockingFirst();

        assertEquals(Result.STATE_OK, result.getCode());
        assertEquals(2, requests.get());
        assertEquals(1, logins.get());
    }

    @Test(expected = AccessTokenExpiredException.class)
    public void stillExpiredAfterTheLoginFails() {
        // Every call is expired, so the one login is followed by another expiry, which is rethrown
        // by blockingFirst.
        Observable.fromCallable(() -> answer(Result.STATE_TOKEN_30004_EXPIRE))
                .compose(new ExpiredRetry<>(reLogin)).blockingFirst();
    }

    @Test
    public void otherFailuresAreRetriedUpToTheCount() {
        AtomicInteger requests = new AtomicInteger();
        // The first two calls throw, and the third call succeeds, which needs exactly the two
        // retries given.
        Observable<Result<String>> request = Observable.fromCallable(() -> {
            if (requests.incrementAndGet() < 3) {
                throw new java.io.IOException("down");
            }
            return answer(Result.STATE_SUCCESS);
        });

        assertEquals(Result.STATE_SUCCESS, request.compose(new ExpiredRetry<>(reLogin, 2)).blockingFirst().getCode());
        // IOException is not an expired-token error, so the short-circuit never reaches
        // getAndIncrement.
        assertEquals(0, logins.get());
    }
}
