/*
 * Retrofit interface for the lucky money server. Each method posts its map as a urlencoded form to
 * a path under luckymoney and emits the reply parsed as the stated model, through the RxJava2
 * adapter that LMBean installs. Forms can be built with LMBean.createTreeMap, which keeps only the
 * set fields. Every reply extends LMBase, so isSuccess tells whether code was 1.
 */
package com.branoro.luckymoney.rest;

import com.branoro.luckymoney.model.LMBase;
import com.branoro.luckymoney.model.LMGetRedEnvelopeByJidInfo;
import com.branoro.luckymoney.model.LMGetRedEnvelopeByReceivedIdInfo;
import com.branoro.luckymoney.model.LMGetStatisticalByReceivedIdInfo;
import com.branoro.luckymoney.model.LMPayResult;
import com.branoro.luckymoney.model.LMRedEnvelopeInfo;
import com.branoro.luckymoney.model.LMSendAgainInfo;
import com.branoro.luckymoney.model.LMSplitRedEnvelopeInfo;
import com.branoro.luckymoney.model.LMSplitResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The lucky money server (BuildConfig.LM_URL). Every call posts a form. A packet is robbed (a share
 * claimed) before it is split (the share opened); the redpack calls are the newer API of paying,
 * robbing and splitting.
 */
public interface LMRestClient {
    /**
     * Replies with the packet as packed, in LMRedEnvelopeInfo.
     */
    @FormUrlEncoded
    @POST("luckymoney/redEnvelope/pack")
    Observable<LMRedEnvelopeInfo> packRedEnvelope(@FieldMap Map<String, String> fields);

    /**
     * Replies with LMSendAgainInfo, the send record the packet gets.
     */
    @FormUrlEncoded
    @POST("luckymoney/redEnvelope/send")
    Observable<LMSendAgainInfo> sendRedEnvelope(@FieldMap Map<String, String> fields);

    /**
     * Rob replies with only the code and msg head. A split is expected only after a rob whose
     * isSuccess was true.
     */
    @FormUrlEncoded
    @POST("luckymoney/redEnvelope/rob")
    Observable<LMBase> robRedEnvelope(@FieldMap Map<String, String> fields);

    /**
     * Split replies with the packet, whose data.jid is the sender.
     */
    @FormUrlEncoded
    @POST("luckymoney/redEnvelope/split")
    Observable<LMSplitRedEnvelopeInfo> splitRedEnvelope(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("luckymoney/redEnvelope/get")
    Observable<LMRedEnvelopeInfo> getRedEnvelope(@FieldMap Map<String, String> fields);

    /**
     * Replies with only the head, so success is read from code alone.
     */
    @FormUrlEncoded
    @POST("luckymoney/redEnvelope/saveMessage")
    Observable<LMBase> saveMessage(@FieldMap Map<String, String> fields);

    /**
     * sended and received both return pages of LMData, since the received model reuses the sent
     * one.
     */
    @FormUrlEncoded
    @POST("luckymoney/redEnvelope/sended")
    Observable<LMGetRedEnvelopeByJidInfo> getRedEnvelopeByJid(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("luckymoney/redEnvelope/received")
    Observable<LMGetRedEnvelopeByReceivedIdInfo> getRedEnvelopeByReceivedId(@FieldMap Map<String, String> fields);

    /**
     * Both statistics calls share the LMGetStatisticalByReceivedIdInfo reply type, even the one by
     * sender.
     */
    @FormUrlEncoded
    @POST("luckymoney/redEnvelope/sendedStatistical")
    Observable<LMGetStatisticalByReceivedIdInfo> getRedEnvelopeStatisticalByJid(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("luckymoney/redEnvelope/receivedStatistical")
    Observable<LMGetStatisticalByReceivedIdInfo> getRedEnvelopeStatisticalByReceivedId(@FieldMap Map<String, String> fields);

    /**
     * Pay returns the wallet url and form; payResult later reports the outcome as a bare head.
     */
    @FormUrlEncoded
    @POST("luckymoney/redpack/pay")
    Observable<LMPayResult> redpackPay(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("luckymoney/redpack/payResult")
    Observable<LMBase> redpackPayResult(@FieldMap Map<String, String> fields);

    /**
     * The newer rob and split follow the same order: rob first, then split.
     */
    @FormUrlEncoded
    @POST("luckymoney/redpack/rob")
    Observable<LMBase> redpackRob(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("luckymoney/redpack/split")
    Observable<LMSplitResult> redpackSplit(@FieldMap Map<String, String> fields);
}
