/*
 * The Gson adapter stores a string value with the plain flag set and anything else as its JSON
 * text. It writes plain values back as strings and the rest by parsing that text, so a field
 * round-trips with its JSON type.
 */
package com.branoro.common.sdk.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A JSON value kept as its text: whatever the server sends in the field (object, array or plain
 * value) is held as a string and compared as one.
 */
@JsonAdapter(ObjString.Adapter.class)
public class ObjString {

    private final String value;

    /**
     * Set only by the adapter for values read as JSON strings; new ObjString(...) leaves it false,
     * so write parses its text as JSON.
     */
    private boolean plain;

    public ObjString(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    public static class Adapter extends TypeAdapter<ObjString> {

        @Override
        public void write(JsonWriter out, ObjString obj) throws IOException {
            if (obj == null || obj.value == null) {
                out.nullValue();
            } else {
                if (obj.plain) {
                    out.value(obj.value);
                } else {
                    Streams.write(JsonParser.parseString(obj.value), out);
                }
            }
        }

        @Override
        public ObjString read(JsonReader in) throws IOException {
            JsonElement element = Streams.parse(in);
            if (element.isJsonNull()) {
                return null;
            }
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                ObjString str = new ObjString(element.getAsString());
                str.plain = true;
                return str;
            }
            // A number or boolean keeps its literal, so 12 reads as "12" and is written back as
            // the number 12.
            return new ObjString(element.isJsonPrimitive() ? element.getAsString() : element.toString());
        }
    }
}
