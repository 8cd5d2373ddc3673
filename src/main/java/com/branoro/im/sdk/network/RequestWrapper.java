/*
 * Turns the asynchronous socket into blocking request and response calls. Each request registers a
 * one-slot queue under its sequence number in a shared static map, sends its bytes, and waits up
 * to 30 s for addResponse to put the matching reply there. The map entry is removed in finally on
 * every path, so addResponse ignores a reply that arrives after its request has finished. Send
 * failures and timeouts become IMResponse objects built from the request's own bytes, which carry
 * the injected "-1" or "-2" error. existRequest reports whether a request with the same cid and
 * sid is already waiting.
 */
package com.branoro.im.sdk.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.exception.IMResponseException;
import com.branoro.im.sdk.exception.IMSocketException;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.model.BaseInfo;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * desc   : 因为是socket连接、所有对于发送的请求需要对应的响应，此类用于管理请求对象
 */
@NBSInstrumented
public class RequestWrapper {
    /**
     * Shared by all instances and threads, and keyed by sq. putIfAbsent keeps the queue already
     * stored for an sq that is registered again.
     */
    private static final ConcurrentHashMap<Integer, TimeQueue> RESPONSE_MAP = new ConcurrentHashMap<>();

    private BaseInfo baseInfo;

    private byte[] data;

    public RequestWrapper(BaseInfo baseInfo, byte[] data) {
        this.baseInfo = baseInfo;
        this.data = data;
    }

    public int getSq() {
        return baseInfo.getSq();
    }
    /**
     * 检查请求是否重复
     */
    public boolean existRequest() {
        // Scans every pending request and matches on cid and sid only, not on sq. TextUtils.equals
        // treats two nulls as equal.
        Iterator<Integer> sqs = RESPONSE_MAP.keySet().iterator();
        while (sqs.hasNext()) {
            Integer sq = sqs.next();
            TimeQueue queue = RESPONSE_MAP.get(sq);
            if (queue != null) {
                if (TextUtils.equals(queue.baseInfo.getCid(), baseInfo.getCid()) && TextUtils.equals(queue.baseInfo.getSid(), baseInfo.getSid())) {
                    return true;
                }
            }
        }
        return false;
    }

    public IMResponse request() throws IMResponseException {
        IMResponse response;
        // Returns server error replies as FAILED responses instead of throwing. Only a failed send
        // throws.
        TimeQueue queue = new TimeQueue(baseInfo, data);
        // Registering before sending means a reply that arrives before poll starts still finds its
        // queue.
        RESPONSE_MAP.putIfAbsent(baseInfo.getSq(), queue);
        try {
            try {
                MIMClient.getManager(ChatManager.class).sendBytes(data);
            } catch (IMSocketException e) {
                //发送失败，抛出
                throw new IMResponseException(new IMResponse(data, IMResponse.State.FAILED));
            }
            //等待30S或者有回应！
            response = queue.queue.poll(30, TimeUnit.SECONDS);
            // poll returns null after 30 s with no reply. The substitute response is parsed from
            // the request frame, so its sq, cid and sid come from the request itself.
            if (response == null) {
                response = new IMResponse(data, IMResponse.State.TIMEOUT);
            }
        } catch (InterruptedException e) {
            MLog.e(e);
            response = new IMResponse(data, IMResponse.State.TIMEOUT);
        } finally {
            //移除请求
            RESPONSE_MAP.remove(baseInfo.getSq());
        }
        return response;
    }

    /**
     * Uses Gson to map the reply's data string onto entity. Returns null when the reply succeeds
     * but data is empty, and throws IMResponseException on a server error, a timeout or a failed
     * send.
     */
    public <T> T request(Class<T> entity) throws IMResponseException {
        T t = null;
        IMResponse response;
        TimeQueue queue = new TimeQueue(baseInfo, data);
        RESPONSE_MAP.putIfAbsent(baseInfo.getSq(), queue);
        try {
            try {
                MIMClient.getManager(ChatManager.class).sendBytes(data);
            } catch (IMSocketException e) {
                //发送失败，抛出
                throw new IMResponseException(new IMResponse(data, IMResponse.State.FAILED));
            }
            //等待30S或者有回应！
            response = queue.queue.poll(30, TimeUnit.SECONDS);
            // A null response (timeout) throws, as the interrupted path below does.
            if (response != null) {
                if (response.isSuccess()) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        Gson gson = new Gson();

                        t = NBSGsonInstrumentation.fromJson(gson, response.getData(), entity);
                    }
                } else {
                    throw new IMResponseException(response);
                }
            } else {
                throw new IMResponseException(new IMResponse(data, IMResponse.State.TIMEOUT));
            }
        } catch (InterruptedException e) {
            MLog.e(e);
            response = new IMResponse(data, IMResponse.State.TIMEOUT);
            // A response built with TIMEOUT is never successful, because it either ends FAILED or
            // stays TIMEOUT, so this path always throws.
            if (response.isSuccess()) {
                if (!TextUtils.isEmpty(response.getData())) {
                    Gson gson = new Gson();
                    t = NBSGsonInstrumentation.fromJson(gson, response.getData(), entity);
                }
            } else {
                throw new IMResponseException(response);
            }
        } finally {
            //移除请求
            RESPONSE_MAP.remove(baseInfo.getSq());
        }
        return t;
    }


    /**
     * The capacity of 1 holds a single reply. put blocks the caller of addResponse if a second
     * reply for the same sq arrives before the waiter has taken the first.
     */
    private class TimeQueue {
        private BaseInfo baseInfo;
        private LinkedBlockingQueue<IMResponse> queue;
        private long createTime;

        private byte[] data;

        private TimeQueue(BaseInfo baseInfo, byte[] data) {
            this.baseInfo = baseInfo;
            this.queue = new LinkedBlockingQueue<>(1);
            this.createTime = System.currentTimeMillis();
            this.data = data;
        }

        private void set(IMResponse response) throws InterruptedException {
            if (response == null) {
                // A null reply is replaced by a FAILED response built from the request bytes, so
                // the waiting thread still wakes up with an error.
                response = new IMResponse(data, IMResponse.State.FAILED);
            }
            queue.put(response);
        }

        /**
         * Returns true for every constructed queue, since the constructor sets both fields.
         */
        private boolean isNotNull() {
            if (queue != null && createTime > 0) {
                return true;
            }else {
                return false;
            }
        }
    }

    public static void addResponse(int sq, IMResponse response) {
        try {
            // Replies whose sq is unknown or already removed are dropped. An interrupt while put
            // is blocked is printed and discarded.
            TimeQueue queue = RESPONSE_MAP.get(sq);
            if (queue != null) {
                if(queue.isNotNull()){
                    queue.set(response);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
