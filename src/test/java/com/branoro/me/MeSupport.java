package com.branoro.me;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandIn;

/**
 * What the Me part's tests share: the stand-ins started, the app's permissions granted, and the
 * stand-in's console side (publishing, uploading, reading back). A test class a job: each runs in
 * a JVM of its own, as the app in a fresh process.
 */
public class MeSupport {

    /**
     * Every helper here builds its URL on this base. FILES is the base for files put up with
     * upload().
     */
    public static final String SERVER = "https://app.example:4433/";
    public static final String FILES = SERVER + "mam-api/files/";

    public static void setUp() throws Exception {
        StandIn.start();
        // Granted before the app starts, so its permission checks pass with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
    }

    /** A call to the stand-in's console side; returns its answer's "data". */
    public static JsonObject admin(String path, String type, byte[] body) throws Exception {
        // A GET unless a body is given. With a body, a POST with the given content type.
        Request.Builder request = new Request.Builder().url(SERVER + path);
        if (body != null) {
            request.post(RequestBody.create(MediaType.parse(type), body));
        }
        // Runs synchronously on the calling thread.
        String answer = new OkHttpClient().newCall(request.build()).execute().body().string();
        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        // Returns "data" only when it is an object, otherwise the whole answer. For example, an
        // answer whose "data" is an array comes back whole.
        return json.has("data") && json.get("data").isJsonObject() ? json.getAsJsonObject("data") : json;
    }

    /** A GET of the app server with the given access token; returns its answer. */
    public static JsonObject call(String path, String token) throws Exception {
        // The token travels in an "accessToken" header.
        Request request = new Request.Builder().url(SERVER + path).header("accessToken", token).build();
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    /** Puts a file on the stand-in's file store; returns its id, under FILES. */
    public static String upload(String name, byte[] bytes) throws Exception {
        // The name goes into the query unescaped, so it should hold no characters that need URL
        // encoding.
        return admin("mam-api/admin/files?name=" + name, "application/octet-stream", bytes).get("id").getAsString();
    }

    public static byte[] picture() {
        // A 40 x 40 plain red PNG. PNG is lossless, so the quality argument has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}
