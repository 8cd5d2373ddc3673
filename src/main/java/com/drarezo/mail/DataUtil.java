/*
 * Supplies e-mail address data from three sources: a built-in string array searched by substring,
 * a built-in JSON array that Gson turns into Address objects, and the contacts content provider
 * queried for the stored default account. A generic helper also parses any JSON array into a typed
 * list one element at a time. Every member is static and nothing is cached, so each call rebuilds
 * its result from the constants, the provider or the given string. No call order is required.
 */
package com.drarezo.mail;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.melletix.k9.mail.Address;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.drarezo.mail.preferences.Storage;
import com.drarezo.mail.provider.ContactsProvider;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation marks the class for the networkbench agent, the same library whose Gson wrapper
 * the parsing methods below call.
 */
@NBSInstrumented
public class DataUtil {
    /**
     * Public and not final, so any caller can replace or edit this array and change what matches
     * returns. It is separate from address_json: neither is built from the other, and their
     * entries differ.
     */
    public static String[] datas = {
            "user01@corp-a.example", "user02@corp-a.example", "user03@corp-a.example", "user04@corp-a.example", "user05@corp-a.example",
            "user06@corp-b.example", "user07@corp-a.example", "user08@corp-c.example", "user09@corp-c.example", "user10@corp-c.example", "user11@corp-c.example",
            "user12@corp-c.example", "user13@corp-c.example", "user14@corp-a.example", "user15@corp-a.example", "user16@corp-c.example", "user17@corp-c.example",
            "user18@corp-c.example", "user19@corp-c.example", "user20@corp-a.example", "user21@corp-b.example", "user22@corp-c.example", "user23@corp-b.example",
            "user24@corp-b.example", "user25@corp-c.example", "user26@corp-c.example", "user27@corp-c.example", "user28@corp-c.example", "user29@corp-c.example",
            "user30@corp-c.example", "user31@corp-c.example", "user32@corp-c.example", "user33@corp-c.example", "user34@corp-c.example", "user35@corp-a.example", "user36@corp-c.example",
            "user37@corp-b.example", "user38@corp-c.example", "user39@corp-c.example", "user40@corp-b.example", "user41@corp-c.example", "user42@corp-c.example", "user43@corp-c.example",
            "user44@corp-c.example", "user45@corp-c.example", "user46@corp-c.example", "user47@corp-c.example", "user48@corp-c.example", "user49@corp-c.example", "user50@corp-c.example",
            "user51@corp-c.example", "user52@corp-c.example", "user53@corp-c.example", "user54@corp-c.example", "user55@corp-c.example", "user56@corp-c.example", "user57@corp-c.example",
            "user58@corp-c.example", "user59@corp-c.example", "user60@corp-c.example", "user61@corp-c.example", "user62@corp-c.example", "user63@corp-c.example",  "user64@corp-c.example", "user65@corp-c.example",
            "user66@corp-c.example", "user67@corp-c.example","user68@corp-c.example"
    };
    /**
     * Returns, in array order, every entry that contains the argument anywhere, with
     * case-sensitive matching. For example "corp-b" yields user06, user21, user23, user24, user37
     * and user40. An empty argument matches every entry, and no match gives an empty list, never
     * null. A null argument makes String.contains throw NullPointerException.
     */
    public static List<String> matches(String match){
        // A fresh list per call, so callers may change it without touching datas.
        List<String> result = new ArrayList<>();
        for (String data : datas){
            if (data.contains(match)){
                result.add(data);
            }
        }
        return result;
    }
    /**
     * Entries are not in numeric order (user15 and user16 come before user14, and user69 and
     * user70 before user68). The list also differs from datas: it has no user09 and adds user69
     * and user70 at corp-d. The embedded "\n" pieces are whitespace between elements, which the
     * JSON parser skips. The keys mAddress and mPersonal are what Gson's default field-name
     * mapping matches on Address.
     */
    private static String address_json = "[" +
            "{\"mAddress\":\"user01@corp-a.example\",\"mPersonal\":\"User 01\"}," +
            "{\"mAddress\":\"user02@corp-a.example\",\"mPersonal\":\"User 02\"}," + "\n" +
            "{\"mAddress\":\"user03@corp-a.example\",\"mPersonal\":\"User 03\"}," + "\n" +
            "{\"mAddress\":\"user04@corp-a.example\",\"mPersonal\":\"User 04\"}," + "\n" +
            "{\"mAddress\":\"user05@corp-a.example\",\"mPersonal\":\"User 05\"}," + "\n" +
            "{\"mAddress\":\"user06@corp-b.example\",\"mPersonal\":\"User 06\"}," + "\n" +
            "{\"mAddress\":\"user07@corp-a.example\",\"mPersonal\":\"User 07\"}," + "\n" +
            "{\"mAddress\":\"user08@corp-c.example\",\"mPersonal\":\"User 08\"}," + "\n" +
            "{\"mAddress\":\"user10@corp-c.example\",\"mPersonal\":\"User 10\"}," + "\n" +
            "{\"mAddress\":\"user11@corp-c.example\",\"mPersonal\":\"User 11\"}," +
            "{\"mAddress\":\"user12@corp-c.example\",\"mPersonal\":\"User 12\"}," + "\n" +
            "{\"mAddress\":\"user13@corp-c.example\",\"mPersonal\":\"User 13\"}," + "\n" +
            "{\"mAddress\":\"user15@corp-a.example\",\"mPersonal\":\"User 15\"}," + "\n" +
            "{\"mAddress\":\"user16@corp-c.example\",\"mPersonal\":\"User 16\"}," + "\n" +
            "{\"mAddress\":\"user14@corp-a.example\",\"mPersonal\":\"User 14\"}," + "\n" +
            "{\"mAddress\":\"user17@corp-c.example\",\"mPersonal\":\"User 17\"}," + "\n" +
            "{\"mAddress\":\"user18@corp-c.example\",\"mPersonal\":\"User 18\"}," + "\n" +
            "{\"mAddress\":\"user19@corp-c.example\",\"mPersonal\":\"User 19\"}," + "\n" +
            "{\"mAddress\":\"user20@corp-a.example\",\"mPersonal\":\"User 20\"}," + "\n" +
            "{\"mAddress\":\"user21@corp-b.example\",\"mPersonal\":\"User 21\"}," +
            "{\"mAddress\":\"user22@corp-c.example\",\"mPersonal\":\"User 22\"}," + "\n" +
            "{\"mAddress\":\"user23@corp-b.example\",\"mPersonal\":\"User 23\"}," + "\n" +
            "{\"mAddress\":\"user24@corp-b.example\",\"mPersonal\":\"User 24\"}," + "\n" +
            "{\"mAddress\":\"user25@corp-c.example\",\"mPersonal\":\"User 25\"}," + "\n" +
            "{\"mAddress\":\"user26@corp-c.example\",\"mPersonal\":\"User 26\"}," + "\n" +
            "{\"mAddress\":\"user27@corp-c.example\",\"mPersonal\":\"User 27\"}," + "\n" +
            "{\"mAddress\":\"user28@corp-c.example\",\"mPersonal\":\"User 28\"}," + "\n" +
            "{\"mAddress\":\"user29@corp-c.example\",\"mPersonal\":\"User 29\"}," + "\n" +
            "{\"mAddress\":\"user30@corp-c.example\",\"mPersonal\":\"User 30\"}," + "\n" +
            "{\"mAddress\":\"user31@corp-c.example\",\"mPersonal\":\"User 31\"}," + "\n" +
            "{\"mAddress\":\"user32@corp-c.example\",\"mPersonal\":\"User 32\"}," + "\n" +
            "{\"mAddress\":\"user33@corp-c.example\",\"mPersonal\":\"User 33\"}," + "\n" +
            "{\"mAddress\":\"user34@corp-c.example\",\"mPersonal\":\"User 34\"}," + "\n" +
            "{\"mAddress\":\"user35@corp-a.example\",\"mPersonal\":\"User 35\"}," + "\n" +
            "{\"mAddress\":\"user36@corp-c.example\",\"mPersonal\":\"User 36\"}," + "\n" +
            "{\"mAddress\":\"user37@corp-b.example\",\"mPersonal\":\"User 37\"}," + "\n" +
            "{\"mAddress\":\"user38@corp-c.example\",\"mPersonal\":\"User 38\"}," + "\n" +
            "{\"mAddress\":\"user39@corp-c.example\",\"mPersonal\":\"User 39\"}," + "\n" +
            "{\"mAddress\":\"user40@corp-b.example\",\"mPersonal\":\"User 40\"}," + "\n" +
            "{\"mAddress\":\"user41@corp-c.example\",\"mPersonal\":\"User 41\"}," + "\n" +
            "{\"mAddress\":\"user42@corp-c.example\",\"mPersonal\":\"User 42\"}," + "\n" +
            "{\"mAddress\":\"user43@corp-c.example\",\"mPersonal\":\"User 43\"}," + "\n" +
            "{\"mAddress\":\"user44@corp-c.example\",\"mPersonal\":\"User 44\"}," + "\n" +
            "{\"mAddress\":\"user45@corp-c.example\",\"mPersonal\":\"User 45\"}," + "\n" +
            "{\"mAddress\":\"user46@corp-c.example\",\"mPersonal\":\"User 46\"}," + "\n" +
            "{\"mAddress\":\"user47@corp-c.example\",\"mPersonal\":\"User 47\"}," + "\n" +
            "{\"mAddress\":\"user48@corp-c.example\",\"mPersonal\":\"User 48\"}," + "\n" +
            "{\"mAddress\":\"user49@corp-c.example\",\"mPersonal\":\"User 49\"}," + "\n" +
            "{\"mAddress\":\"user50@corp-c.example\",\"mPersonal\":\"User 50\"}," + "\n" +
            "{\"mAddress\":\"user51@corp-c.example\",\"mPersonal\":\"User 51\"}," + "\n" +
            "{\"mAddress\":\"user52@corp-c.example\",\"mPersonal\":\"User 52\"}," + "\n" +
            "{\"mAddress\":\"user53@corp-c.example\",\"mPersonal\":\"User 53\"}," + "\n" +
            "{\"mAddress\":\"user54@corp-c.example\",\"mPersonal\":\"User 54\"}," + "\n" +
            "{\"mAddress\":\"user55@corp-c.example\",\"mPersonal\":\"User 55\"}," + "\n" +
            "{\"mAddress\":\"user56@corp-c.example\",\"mPersonal\":\"User 56\"}," + "\n" +
            "{\"mAddress\":\"user57@corp-c.example\",\"mPersonal\":\"User 57\"}," + "\n" +
            "{\"mAddress\":\"user58@corp-c.example\",\"mPersonal\":\"User 58\"}," + "\n" +
            "{\"mAddress\":\"user59@corp-c.example\",\"mPersonal\":\"User 59\"}," + "\n" +
            "{\"mAddress\":\"user60@corp-c.example\",\"mPersonal\":\"User 60\"}," + "\n" +
            "{\"mAddress\":\"user61@corp-c.example\",\"mPersonal\":\"User 61\"}," + "\n" +
            "{\"mAddress\":\"user62@corp-c.example\",\"mPersonal\":\"User 62\"}," + "\n" +
            "{\"mAddress\":\"user63@corp-c.example\",\"mPersonal\":\"User 63\"}," + "\n" +
            "{\"mAddress\":\"user64@corp-c.example\",\"mPersonal\":\"User 64\"}," + "\n" +
            "{\"mAddress\":\"user65@corp-c.example\",\"mPersonal\":\"User 65\"}," + "\n" +
            "{\"mAddress\":\"user66@corp-c.example\",\"mPersonal\":\"User 66\"}," + "\n" +
            "{\"mAddress\":\"user67@corp-c.example\",\"mPersonal\":\"User 67\"}," + "\n" +
            "{\"mAddress\":\"user69@corp-d.example\",\"mPersonal\":\"User 69\"}," + "\n" +
            "{\"mAddress\":\"user70@corp-d.example\",\"mPersonal\":\"User 70\"}," + "\n" +
            "{\"mAddress\":\"user68@corp-c.example\",\"mPersonal\":\"User 68\"}" +
            "]";

    /**
     * Parses address_json again on every call, so each caller receives new Address objects in the
     * string's order.
     */
    public static Address[] getAddress() {
        Gson gson = new Gson();
        // The wrapper is given the Gson instance, the constant string and the array class, so the
        // result is one Address per JSON object.
        return NBSGsonInstrumentation.fromJson(gson, address_json, Address[].class);
    }


    /**
     * The rows come from the account whose id is stored under "defaultAccountUuid", not from the
     * arguments passed in.
     */
    public static Address[] getAllAddress(Context mContext, String account, String type) {

        String uri = String.valueOf(ContactsProvider.CONTENT_URI);
        // When nothing is stored, the default null is concatenated as the text "null" into the
        // path built below.
        String defaultAccountUuid = Storage.getStorage(mContext).getString("defaultAccountUuid", null);
        // The resulting form is CONTENT_URI + "/account/" + uuid + "/all/@", so the provider must
        // resolve this path shape.
        Uri uri1 = Uri.parse(uri + "/account/" + defaultAccountUuid + "/all/@");

        // Declared outside the try so the finally block can close whatever the query returned.
        Cursor cursor = null;
        List<Address> addresses = new ArrayList<>();
        try {
            cursor = mContext.getContentResolver().query(uri1, null, null, null, null);
            // A null cursor or one with no rows skips the loop and yields an empty array.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // getColumnIndex returns -1 when the column is absent, and getString(-1) then
                    // throws. The catch below turns that into a return of the rows read so far.
                    String name = cursor.getString(cursor
                            .getColumnIndex("name"));
                    String mAddress = cursor.getString(cursor
                            .getColumnIndex("address"));
                    // Address takes the address first and the display name second, the reverse of
                    // the order in which they are read.
                    addresses.add(new Address(mAddress, name));
                } while (cursor.moveToNext());
            }
            // The array is sized from the list, so it holds exactly the rows read.
            return addresses.toArray(new Address[addresses.size()]);
        } catch (Exception e) {
            // Any failure during the query or the reading returns the partial result instead of
            // propagating. A failing query therefore looks the same as an empty account.
            return addresses.toArray(new Address[addresses.size()]);
        } finally {
            // Runs after the return value has been built on both paths, so the cursor is released
            // whether the rows were read fully or not.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Parses each element separately with the given class, because a generic List<T> type cannot
     * carry T at runtime. For "[{...},{...}]" with Address.class, the result is a two-element list
     * in document order. An empty array gives an empty list.
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        Gson gson = new Gson();
        ArrayList<T> mList = new ArrayList<>();
        // Malformed text makes the parser throw, and a root that is valid JSON but not an array
        // makes getAsJsonArray throw IllegalStateException. Neither is caught here, so callers see
        // the exception.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            // Each element goes through the same wrapper with the shared Gson instance, and
            // results are appended in the order of the array.
            mList.add(NBSGsonInstrumentation.fromJson(gson, elem, cls));
        }

        return mList;
    }
}
