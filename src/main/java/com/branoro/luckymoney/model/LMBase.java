package com.branoro.luckymoney.model;

import com.google.gson.Gson;

/**
 * The head of every lucky money reply: code 1 is success, any other code names what stood in the
 * way (LMBean.getStatuscodeMap).
 */
public class LMBase {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        // Any other code is a failure, including 0 when the reply has no code field.
        return code == 1;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
