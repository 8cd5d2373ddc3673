package com.branoro.rest;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The wallet: the signing service (MAP host) that signs a digest with the app's RSA key, the token
 * service of the wallet host, and the newer wallet API that answers with a page to open.
 */
public interface WalletNewClient {
    /**
     * The signature comes back in RSAResult's msg.
     */
    @FormUrlEncoded
    @POST("wallet/rsa/sign")
    Call<RSAResult> getRSAData(@Field("md5") String md5);

    /**
     * Sent as form fields exactly as given. Retrofit rejects a null key or value in the map.
     */
    @FormUrlEncoded
    @POST("wallet/auth/token")
    Call<TokenResult> getToken(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("wallet/mxCard/token")
    Call<TokenResult> getNewWalletToken(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("wallet/redPacket/token")
    Call<TokenResult> getNewRedPacketToken(@FieldMap Map<String, String> fields);

    /**
     * A Flowable, unlike the Call methods, so the client needs an RxJava call adapter.
     */
    @FormUrlEncoded
    @POST("wallet/req")
    Flowable<ReqResult> req(@FieldMap Map<String, String> fields);

    class RSAResult {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }

    /**
     * result_code and result_msg keep the server's snake_case keys, which the field names must
     * match.
     */
    class TokenResult {
        private String token;
        private String result_code;
        private String result_msg;

        public String getToken() {
            return token;
        }

        public String getResult_code() {
            return result_code;
        }

        public String getResult_msg() {
            return result_msg;
        }
    }

    class ReqResult {
        public Data data;

        public static class Data {
            public String url;
            public String param;
        }
    }
}
