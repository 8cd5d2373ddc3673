/*
 * Splits one framed binary response into a type byte, four length bytes, a payload and two
 * trailing CRC bytes. It exposes the type as a TransmissionType, the raw payload, or the payload
 * decoded from JSON with Gson.
 */
package com.branoro.im.sdk.network.file;

import com.google.gson.Gson;
import com.branoro.im.sdk.type.TransmissionType;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Arrays;

/**
 * @Description: 二进制响应消息基类
 */
@NBSInstrumented
public class FileResponse {

    private byte       mType;
    private byte[]     mLengthArray;
    private byte[]     mDataArray;
    private byte[]     mCrcArray;

    /**
     * Layout example: for a 10-byte array, [0] is the type, [1..4] the length, [5..7] a 3-byte
     * payload and [8..9] the CRC. An array of exactly 7 bytes gives an empty payload. Shorter or
     * empty arrays make the constructor throw.
     */
    public FileResponse(byte[] fullArray) {
        mType = fullArray[0];
        // msgLength
       
        mLengthArray 	= Arrays.copyOfRange(fullArray, 1,5);

        // msgData
        mDataArray 		= Arrays.copyOfRange(fullArray, 5  , fullArray.length-2);

        // CRC
        mCrcArray   	= Arrays.copyOfRange(fullArray, fullArray.length -2, fullArray.length  );
    }

    /**
     * 获取响应消息类型
     */
    public TransmissionType getType() {
        return TransmissionType.valueOf(mType);
    }

    /**
     * 从响应消息中取出转化后的对象信息
     */
    public <T>T getInfo(Class<T> clazz) {
        // The payload bytes become a string using the platform default charset, and the JSON is
        // then parsed into clazz through the instrumentation wrapper's fromJson.
        String pojoLength = new String(mDataArray);
        Gson gson = new Gson();
        return NBSGsonInstrumentation.fromJson(gson, pojoLength, clazz);
    }

    /**
     * 获取二进制数据
     */
    public byte[] getData(){
        return mDataArray;
    }
}
