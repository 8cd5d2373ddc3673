/*
 * Checks that an avatar uploaded through the REST client is fetched and drawn on the member's row
 * of the organization tree. It builds a solid red 64x64 PNG, uploads it for the signed-in user,
 * opens OrganizationActivity and walks down the tree. It then polls the row's icon until its
 * centre pixel is red. NATIVE graphics mode gives the bitmap real pixels, so it can be compressed
 * to PNG and read back.
 */
package com.branoro.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.branoro.bean.ContactBean;
import com.branoro.connect.R;
import com.branoro.map.sdk.MapSDK;
import com.branoro.start.SignedInScreenSetUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Organization avatars through OrgGlideModule's loader, with real pixels (a class of its own: one sandbox a JVM for the stand-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrgAvatarTest extends SignedInScreenSetUp {

    /** Alice's photo, uploaded to the server, shows on her row of the tree. */
    @Test
    public void photoOnTheServerShowsInTheTree() throws Exception {
        ContactScreensTest.sync();
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // blockingFirst makes the upload finish before the tree opens, so the row's image request
        // can find the new photo.
        ContactBean.getInstance(RuntimeEnvironment.getApplication()).getRxRestClient().uploadPersonalPhoto(RequestBody.create(null, MapSDK.getBaseAppKey()),
                RequestBody.create(null, "alice"), MultipartBody.Part.createFormData("file", "head.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())))
                .blockingFirst();
        open(OrganizationActivity.class).until(() -> shows("Company(3)"));
        app.tap("Company(3)").until(() -> shows("Development(2)")).tap("Development(2)").until(() -> shows("Alice"));
        ImageView icon = ContactScreensTest.row(app, "Alice").findViewById(R.id.icon_iv);
        app.until(() -> {
            // Only the centre pixel is checked, so scaling or cropping by the loader does not
            // matter. A drawable that is not a bitmap yields null and the loop keeps waiting.
            Bitmap shown = icon.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) icon.getDrawable()).getBitmap() : null;
            return shown != null && shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.RED;
        });
    }
}
