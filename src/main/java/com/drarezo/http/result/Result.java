/*
 * Envelope for one HTTP response: an integer code, a message and a typed data payload. isSuccess
 * and check both treat code 1 or 200 as success. check also sorts failures: the three token-expiry
 * codes become AccessTokenExpiredException and every other code becomes McHttpException, thrown
 * only when the caller asks for it. httpError and empty build instances whose code keeps its
 * default of 0, so both success tests report them as failures.
 */
package com.drarezo.http.result;

import com.google.gson.Gson;
import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.error.McHttpException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Http请求的最终结构。具体每个接口的具体解析是这个结构中data的结构。
 */
@NBSInstrumented
public class Result<T> {
    /**
     * The hex literal equals 1.
     */
    public static final int STATE_SUCCESS = 0x000000001;
    public static final int STATE_OK = 200;
    public static final int STATE_SECRET_KEY_EXPIRE = 70008;//SecretKey过期.
    public static final int STATE_TOKEN_EXPIRE = 60004;
    public static final int STATE_TOKEN_30004_EXPIRE = 30004;
    public static final int STATE_TOKEN_15010_EXPIRE = 15010;
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }


    public boolean isSuccess() {
        return code == STATE_SUCCESS || code == STATE_OK;
    }


    @Override
    public String toString() {
        // Serialises the whole envelope, data included, through Gson via the instrumentation
        // wrapper.
        return NBSGsonInstrumentation.toJson(new Gson(), this);
    }


    /**
     * Uses the raw type, so the assignment to Result<T> is unchecked; data stays null.
     */
    public static <T> Result<T> httpError(String msg) {
        Result result = new Result();
        result.setMsg(msg);
        return result;
    }

    public static <T> Result<T> empty() {
        return new Result();
    }

    /**
     * 检查响应结果。处理错误情况。
     *
     * @param handlerError 是否由该方法处理错误情况（多个地方都需要见处理没必要在这里处理）
     * @return true表示响应结果正确，false表示错误
     * @throws McHttpException 当handlerError==true时将直接抛出异常
     */
    public boolean check(boolean handlerError) throws McHttpException {
        switch (code) {
            case STATE_SUCCESS:
            case STATE_OK:
                return true;
            // 15010 is listed here too, so check() reports it as an AccessTokenExpiredException.
            case STATE_TOKEN_15010_EXPIRE:
            case STATE_TOKEN_30004_EXPIRE:
            case STATE_TOKEN_EXPIRE:
                // With handlerError false this case falls through into default and returns false.
                // With handlerError true it throws before reaching default, so expiry codes never
                // become a plain McHttpException.
                if (handlerError) {
                    throw new AccessTokenExpiredException(code, msg);
                }
            default:
                if (handlerError) {
                    throw new McHttpException(code, msg);
                }
                return false;

        }
    }
}
