package com.drarezo.mail;

import com.branoro.SignedInApp;
import com.branoro.start.AppDriver;
import com.drarezo.mail.activity.MessageSearch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Job 5: the search screen finds stored mail as it is typed; "search the server" brings what is only there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedInApp.class)
public class MailSearchTest {

    /** A mail the user sends through the gateway, as another mail program would. */
    private static void mailFrom(String user, String password, String to, String subject) throws Exception {
        OkHttpClient http = new OkHttpClient();
        RequestBody form = new FormBody.Builder().add("grant_type", "password").add("username", user).add("password", password).build();
        try (Response r = http.newCall(new Request.Builder().url("https://app.example:4433/token").post(form).build()).execute()) {
            String token = new JSONObject(r.body().string()).getString("access_token");
            String mail = new JSONObject().put("subject", subject).put("body", "<p>" + subject + "</p>").put("toRecipients", to).toString();
            http.newCall(new Request.Builder().url("https://app.example:4433/API/Email/sendMail").header("Authorization", "Bearer " + token)
                    .post(RequestBody.create(MediaType.parse("application/json"), mail)).build()).execute().close();
        }
    }

    @Test
    public void searchScreenFindsLocallyThenOnTheServer() throws Exception {
        AppDriver app = MailTestSupport.inbox("alice", "alice123", "Quarterly report");
        app.tap("search").until(MessageSearch.class).type("search", "report");
        app.until(() -> app.texts().contains("Quarterly report"));
        mailFrom("bob", "bob123", "alice@app.example", "Budget 2031");
        app.type("search", "Budget").until(() -> !app.texts().contains("Quarterly report"));
        app.tap("Search the server").until(() -> app.texts().contains("Budget 2031"));
    }
}
