/* Stand-in for UMeng Share (sharing to WeChat, QQ and other platforms): an image to share, from a URL or a file. */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, File file) {
    }

    public void setThumb(UMImage thumb) {
    }
}
