package com.drarezo.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.branoro.wrap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeexActivityTest {
    @Test
    public void aBundleOpensInItsOwnPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeexActivity.class)
                .putExtra(WeexFragment.BUNDLE_URL, "https://app.example:4433/weex/card/index.js");
        WeexActivity activity = Robolectric.buildActivity(WeexActivity.class, intent).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.index);
        assertTrue(page instanceof WeexFragment);
        assertEquals("https://app.example:4433/weex/card/index.js", page.getArguments().getString(WeexFragment.BUNDLE_URL));
        assertTrue(page.isResumed());
    }
}
