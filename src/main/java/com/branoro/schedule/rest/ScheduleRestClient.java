package com.branoro.schedule.rest;

import com.branoro.schedule.rest.result.BaseResult;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.rest.result.DeleteResult;
import com.branoro.schedule.rest.result.ScheduleResult;
import com.branoro.schedule.rest.result.UserCalendarResult;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The calendar server (BuildConfig.MC_SCHEDULE_URL). A user's calendar holds the entries the user
 * made and the meetings the user hosts, attends or is copied on. With expand 1 a repeating entry is
 * listed on every day it falls on within [start, end).
 */
public interface ScheduleRestClient {
    /**
     * Flowable form for Rx chains. The reply has one entry per day in the window that holds
     * entries.
     */
    @GET("calendar/users/{uid}/calendars")
    Flowable<CalendarInfoResult> getUserCalendarList(@Path("uid") String uid, @Query("start") long start,
                                                     @Query("end") long end, @Query("expand") int expand);

    /**
     * Same request as getUserCalendarList, returned as a Retrofit Call to run with execute or
     * enqueue.
     */
    @GET("calendar/users/{uid}/calendars")
    Call<CalendarInfoResult> getUserCalendarList2(@Path("uid") String uid, @Query("start") long start,
                                                  @Query("end") long end, @Query("expand") int expand);

    /**
     * Paged list of the user's entries, newest first.
     */
    @GET("calendar/users/{uid}/units")
    Flowable<ScheduleResult> getUserAllCalendars(@Path("uid") String uid, @Query("page") int page, @Query("size") int size);

    /**
     * ucalendarId is the ucalendarid that the list replies carry.
     */
    @GET("calendar/units/{id}")
    Flowable<UserCalendarResult> getUserCalendar(@Path("id") int ucalendarId);

    /**
     * Success is code 0 in DeleteResult.
     */
    @DELETE("calendar/units/{id}")
    Flowable<DeleteResult> deleteUserCalendar(@Path("id") int ucalendarId);

    /**
     * The body is a SubmitRequest serialized to JSON.
     */
    @POST("calendar/users/{uid}/units")
    Flowable<BaseResult> addUserCalendar(@Path("uid") String uid, @Body RequestBody body);

    /**
     * Takes the same body as addUserCalendar and applies it to the entry with this id.
     */
    @PUT("calendar/units/{id}")
    Flowable<BaseResult> updateUserCalendar(@Path("id") int ucalendarId, @Body RequestBody body);
}
