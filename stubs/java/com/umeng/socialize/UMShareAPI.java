/* Stand-in for UMeng Share (sharing to WeChat, QQ and other platforms): the entry that receives the share platforms' activity results. No platform is reached, so there are none to handle. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
