/* Stand-in for Apache Cordova (a host for web pages calling native plugins; the served Cordova needs
   AndroidX): what plugins reach their activity through. */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {
    Activity getActivity();

    /** The activity showing the web page. */
    Activity getWebActivity();

    /** Starts an activity whose result goes to plugin's onActivityResult. */
    void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);
}
