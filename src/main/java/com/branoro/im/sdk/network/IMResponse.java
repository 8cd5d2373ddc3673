/*
 * Decodes one framed message into a response object by splitting the frame into type, length,
 * payload and CRC, turning the payload into JSON, and reading the sequence number, ids, data or
 * error from that JSON. The constructors must run the steps in order: parseBytes fills mDataArray,
 * getRawData turns it into mRawDataObj, and parseMessage reads that object. For a TIMEOUT or
 * FAILED state, the first constructor adds an "err" object before parsing, so the response ends up
 * reporting that error code and message. Callers can attach the channel context afterwards.
 */
package com.branoro.im.sdk.network;

import android.text.TextUtils;

import com.branoro.im.sdk.type.TransmissionType;
import com.branoro.im.sdk.utils.MsgUtil;
import com.branoro.im.sdk.utils.SecurityUtil;

import io.netty.channel.ChannelHandlerContext;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class IMResponse {
    private byte[] mBytes;

    private byte mType;
    private byte[] mLengthArray;
    private byte[] mCrcArray;
    private byte[] mDataArray;

    private String mRawData;
    private JSONObject mRawDataObj;

    private String cid;
    private String sid;
    private int sq;
    private String data;
    private JSONObject dataObject;

    private String errorCode;
    private String errorMsg;

    private ChannelHandlerContext ctx;

    /**
     * 状态
     */
    private State state;

    /**
     * The passed state only picks which error is added. For JSON frames, parseMessage then sets
     * the final state, so both TIMEOUT (code "-2") and FAILED (code "-1") end as FAILED. For other
     * frame types the passed state is kept.
     */
    public IMResponse(byte[] bytes, State state) {
        parseBytes(bytes);
        this.getRawData();
        this.state = state;
        switch (state) {
            case TIMEOUT:
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", "-2");
                    object.put("msg", "超时");
                    // If the payload is empty or failed to decode, mRawDataObj is still null here,
                    // so an empty object is created to carry the error.
                    if (mRawDataObj == null) {
                        mRawDataObj = new JSONObject();
                    }
                    mRawDataObj.put("err", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SUCCESS:
                break;
            default:
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", "-1");
                    object.put("msg", "服务器连接失败");
                    if (mRawDataObj == null) {
                        mRawDataObj = new JSONObject();
                    }
                    mRawDataObj.put("err", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // This must come after the "err" object is added, or errorCode and errorMsg would not pick
        // up the injected error.
        this.parseMessage();
    }

    /**
     * Starts as SUCCESS, but parseMessage switches to FAILED when the decoded JSON carries an
     * "err" key.
     */
    public IMResponse(byte[] bytes) {
        this.state = State.SUCCESS;
        parseBytes(bytes);
        this.getRawData();
        this.parseMessage();
    }

    /**
     * 报文结构：1字节类型 + 4字节长度 + 数据 + 2字节CRC
     */
    private void parseBytes(byte[] bytes) {
        // Byte 0 is the type, bytes 1 to 4 are the length, the payload runs from 5 to length-2,
        // and the last two bytes are the CRC. For example, a 10-byte frame gives a 3-byte payload
        // at bytes 5 to 7 and the CRC at bytes 8 and 9. The length field is only stored. A 7-byte
        // frame gives an empty payload, and any shorter frame makes copyOfRange throw.
        mBytes = bytes;
        mType = bytes[0];
        mLengthArray = Arrays.copyOfRange(mBytes, 1, 5);
        mDataArray = Arrays.copyOfRange(mBytes, 5, mBytes.length - 2);
        mCrcArray = Arrays.copyOfRange(mBytes, mBytes.length - 2, mBytes.length);
    }

    private void parseMessage() {
        // Only JSON and JSON_ENCRYPT frames are read. For any other type, cid, sid, sq, data and
        // the error fields stay unset, and the state is left as the constructor set it.
        switch (this.getType()) {
            case JSON:
            case JSON_ENCRYPT:
                sq =mRawDataObj.optInt("sq");
                sid =mRawDataObj.optString("sid");
                cid =mRawDataObj.optString("cid");

                if (mRawDataObj.has("err")) {
                    state = State.FAILED;

                    JSONObject errJsonObj = mRawDataObj.optJSONObject("err");
                    errorCode = errJsonObj.optString("code");
                    errorMsg = errJsonObj.optString("msg");
                } else {
                    state = State.SUCCESS;

                    // dataObject is non-null only when "data" is a JSON object. data holds its
                    // string form in either case, and that string is what typed requests
                    // deserialize.
                    dataObject = mRawDataObj.optJSONObject("data");
                    data = mRawDataObj.optString("data");
                }

                break;
            default:
                break;
        }
    }

    public TransmissionType getType() {
        return TransmissionType.valueOf(mType);
    }

    private String getRawData() {
        // The payload is decoded at most once, and the result is cached in mRawData once it is
        // non-empty. A JSON_ENCRYPT payload is decrypted and then decompressed before being read
        // as UTF-8. Any exception from decoding or from parsing the JSON is printed and swallowed,
        // which leaves mRawDataObj null.
        if (TextUtils.isEmpty(mRawData)) {
            if (mDataArray == null || mDataArray.length == 0) {
                return mRawData;
            } else {
                try {
                    switch (this.getType()) {
                        case JSON:
                            mRawData = new String(mDataArray, "UTF-8");
                            break;
                        case JSON_ENCRYPT:
                            byte[] org = SecurityUtil.decrypt4IM(mDataArray);
                            mRawData = new String(MsgUtil.decompress(org), "UTF-8");
                            break;
                    }
                    mRawDataObj=new JSONObject(mRawData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mRawData;
    }

    public byte[] getCRC() {
        return mCrcArray;
    }

    public boolean isSuccess() {
        return state == State.SUCCESS;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getCid() {
        return cid;
    }

    public String getSid() {
        return sid;
    }

    public int getSq() {
        return sq;
    }

    public String getData() {
        return data;
    }

    public JSONObject getDataObject() {
        return dataObject;
    }

    public ChannelHandlerContext getCtx() {
        return ctx;
    }

    public void setCtx(ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }

    public JSONObject getmRawDataObj() {
        return mRawDataObj;
    }

    /**
     * 供测试用
     *
     * @param errorCode
     * @param errorMsg
     */
    public void testError(String errorCode, String errorMsg) {
        // Forces a failed result without touching the raw data or the decoded fields.
        this.state = State.FAILED;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }


    public enum State {
        SUCCESS,
        FAILED,
        TIMEOUT
    }
}
