/*
 * Generic holder passing one payload of type T; data is null until setData is called.
 */
package com.branoro.im.sdk.events;

/**
 * 带一份数据的事件。
 */
public class JsonHandlerEvent<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
