/*
 * Builds an IMMessage from a JSON object for Gson, reading every field through three lenient
 * helpers so that a missing key gives an empty string or zero instead of an error. Whatever the
 * JSON says, the message is marked as locally read and as successfully sent.
 */
package com.branoro.rest;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.branoro.im.sdk.model.IMMessage;

import java.lang.reflect.Type;

public class IMMessageJsonDeserializer implements JsonDeserializer<IMMessage> {

    @Override
    public IMMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Gson throws here if the element is not a JSON object.
        JsonObject json_obj = json.getAsJsonObject();
        IMMessage msg = new IMMessage();
        msg.setMid(optString(json_obj, "mid"));
        msg.setBody(optString(json_obj, "body"));
        msg.setIsLocalRead(1);
        msg.setFId(optString(json_obj, "fId"));
        msg.setFName(optString(json_obj, "fName"));
        msg.setMid(optString(json_obj, "mid"));
        msg.setSId(optString(json_obj, "sId"));
        msg.setScene(optString(json_obj, "scene"));
        msg.setSetting(optString(json_obj, "setting"));
        msg.setSubType(optInt(json_obj, "subType"));
        msg.setTimestamp(optLong(json_obj, "timestamp"));
        msg.setToId(optString(json_obj, "toId"));
        msg.setType(optInt(json_obj, "type"));
        msg.setPush(optString(json_obj, "push"));
        msg.setReadAppkeys(optString(json_obj, "readAppkeys"));
        msg.setReadIds(optString(json_obj, "readIds"));
        msg.setAtAppkeys(optString(json_obj, "atAppkeys"));
        msg.setAtIds(optString(json_obj, "atIds"));
        msg.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState());
        return msg;

    }

    /**
     * A primitive gives its string form, so the number 42 becomes "42"; an array or object gives
     * its JSON text, such as [1,2]; a JSON null is not a primitive and gives "null".
     */
    private String optString(JsonObject json_obj, String key) {

        JsonElement jsonElement = json_obj.get(key);

        if (jsonElement == null) return "";

        if (jsonElement.isJsonPrimitive()) {
            return jsonElement.getAsJsonPrimitive().getAsString();
        } else {
            return jsonElement.toString();
        }
    }

    /**
     * Non-primitive values give 0, but a primitive that isn't numeric, such as "abc" or true,
     * makes getAsInt throw.
     */
    private int optInt(JsonObject json_obj, String key) {

        JsonElement jsonElement = json_obj.get(key);

        if (jsonElement == null) return 0;

        if (jsonElement.isJsonPrimitive()) {
            return jsonElement.getAsJsonPrimitive().getAsInt();
        } else {
            return 0;
        }
    }

    /**
     * Follows the same rules as optInt but returns a long, so a value above 2147483647 still fits.
     */
    private long optLong(JsonObject json_obj, String key) {

        JsonElement jsonElement = json_obj.get(key);

        if (jsonElement == null) return 0;

        if (jsonElement.isJsonPrimitive()) {
            return jsonElement.getAsJsonPrimitive().getAsLong();
        } else {
            return 0;
        }
    }
}
