/*
 * A linear layout manager for the session list. It swallows exceptions from layout, smooth-scrolls
 * targets to the top of the list, and can jump to the next session with unread messages.
 * moveToUnreadItem scans a copy of the adapter data on AppUtil.sessionPool, starting below the
 * first visible row. It then scrolls on the main thread, instantly for far or wrapped targets and
 * smoothly otherwise.
 */
package com.branoro.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.branoro.adapter.SessionAdapter;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.model.IMSession;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SessionLayoutManager extends LinearLayoutManager{
    private RecyclerView recyclerView;
    private SessionAdapter sessionAdapter;

    public SessionLayoutManager(RecyclerView recyclerView, SessionAdapter sessionAdapter) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        this.sessionAdapter = sessionAdapter;
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry registry) {
       // Only delegates to the default prefetch behaviour.
       super.collectAdjacentPrefetchPositions(dx,dy,state,registry);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Any exception from the default layout pass is discarded without logging, and the
            // pass simply ends.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            //源码“meet a IOOBE in RecyclerView” 异常捕获。
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Aligns the item's start with the list's start whatever the snap preference, so
                // the target ends at the top.
                return boxStart - viewStart;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The base value is milliseconds per pixel, so the multipliers slow the scroll for
                // nearby targets. Example: a distance of 3 rows scrolls at 2.5 times the base time
                // per pixel, and more than 50 rows uses the base speed.
                int startPosition = findFirstVisibleItemPosition();
                int delta= Math.abs(startPosition - position);
                float per =super.calculateSpeedPerPixel(displayMetrics);
                if(delta<=1){
                    per=per * 3;
                }else if(delta<=5){
                    per=per * 2.5f;
                }else if(delta<=10){
                    per=per * 2;
                }else if(delta<=20){
                    per=per * 1.9f;
                }else if(delta<=30){
                    per=per * 1.8f;
                }else if(delta<=50){
                    per=per * 1.5f;
                }
                return per;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public void moveToUnreadItem(){
        Flowable.fromCallable(new Callable<Integer[]>() {
            @Override
            public Integer[] call() throws Exception {
                int startPosition = findFirstVisibleItemPosition();
                // Leading nulls, one per header, shift the data indices to adapter positions.
                // Example: with 2 headers, session 0 sits at index 2.
                List<IMSession> datas = new ArrayList<>(sessionAdapter.getData());
                int headerCount = sessionAdapter.getHeaderCount();
                for (int i = 0; i < headerCount; i++) {
                    datas.add(0,null);
                }
                // The search starts after the first visible row; if nothing is found, findNext
                // returns 0, which wraps to the top.
                int unreadPosition = findNext(startPosition + 1, datas);
                // When the last row is fully visible the list is at its bottom, so the target is
                // reset to the top even if an unread row was found.
                if(findLastCompletelyVisibleItemPosition() == (datas.size() -1)){
                    unreadPosition = 0;
                }
                return new Integer[]{startPosition,unreadPosition};
            }
        }).subscribeOn(AppUtil.sessionPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer[]>() {
                    @Override
                    public void accept(Integer[] positions) throws Exception {
                        moveToUnreadItem(positions[0],positions[1]);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e("SessionLayoutManager moveToUnreadItem Error: "+throwable.getMessage());
                    }
                });

    }

    private int findNext(int start,List<IMSession> datas){
        for (int i = start,size = datas.size(); i < size; i++) {
                IMSession data = datas.get(i);
                // Null header placeholders are skipped; only sessions with a positive unread count
                // match.
                if(data != null && data.getUnread() > 0){
                    return i;
                }
        }
       return 0;
    }

    private void moveToUnreadItem(int startPosition, int unreadPosition) {
        int delta = Math.abs(startPosition - unreadPosition);
        // Far targets (more than 100 rows) and the top position jump instantly with zero offset,
        // putting the row at the top. Example: first visible 5 and unread at 130 gives a distance
        // of 125, so it jumps; unread at 12 gives 7, so it scrolls smoothly.
        if(delta > 100 || (startPosition == 0 && unreadPosition == 0) || (startPosition > 0 && unreadPosition == 0)){
            scrollToPositionWithOffset(unreadPosition,0);
        }else {
            // RecyclerView forwards this to the smoothScrollToPosition override above, which
            // applies the top alignment and the speed table.
            recyclerView.smoothScrollToPosition(unreadPosition);
        }
    }
}
