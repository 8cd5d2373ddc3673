/*
 * Estimates network quality from request round-trip times: recordSend stamps a send time by
 * sequence number, recordReceive turns it into an elapsed time, and isBadNetwork compares the
 * average of recent times with 10 seconds.
 */
package com.branoro.im.sdk.utils;

import android.util.LruCache;

import java.util.Date;

public class NetWorkSpeedUtil {
    private static int SUCCESS_COST_TIME_SIZE = 10;
    private static final int BAD_NETWORK_THRESHOLD = 10 * 1000;
    private static final int MAX_COST_TIME = 60 * 1000;
    private static final int MIN_COST_TIME = 0;

    public static boolean isBadNetwork() {
        return Recorder.getCostAvg() >= BAD_NETWORK_THRESHOLD;
    }

    public static class Recorder {
        /**
         * Holds at most 1000 send times, so a reply whose sq was evicted since sending is not
         * counted.
         */
        static LruCache<Integer, Long> sendTimeRecorder = new LruCache<>(1000);
        static LimitQueue<Integer> successCostTimeRecorder = new LimitQueue<>(SUCCESS_COST_TIME_SIZE);

        public static void recordSend(int sq) {
            sendTimeRecorder.put(sq, new Date().getTime());
        }

        public static void recordReceive(int sq) {
            Long sendTime = sendTimeRecorder.get(sq);
            if (sendTime != null && sendTime > 0) {
                Long costTime = new Date().getTime() - sendTime;
                // 出现异常值（小于0或超过最大值），舍弃不处理，不参与统计
                if (costTime > MIN_COST_TIME && costTime < MAX_COST_TIME) {
                    successCostTimeRecorder.offer(costTime.intValue());
                }
            }
        }

        /**
         * 平均耗时
         */
        public static long getCostAvg() {
            if (successCostTimeRecorder.size() == 0) {
                return 0;
            }
            long costCount = 0;
            for (Integer costTime : successCostTimeRecorder) {
                costCount += costTime;
            }
            return costCount / successCostTimeRecorder.size();
        }
    }
}
