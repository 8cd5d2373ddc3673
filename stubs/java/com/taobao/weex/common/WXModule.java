/* Stand-in for Weex (Alibaba's JS-driven native UI engine): the base of native modules; the instance field is set when an instance creates the module. */
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
