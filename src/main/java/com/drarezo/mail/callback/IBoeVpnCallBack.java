package com.drarezo.mail.callback;

import android.content.Intent;

/** A VPN the mail screens bring up before reaching the server; its state comes back as BoeVpnCallBackEvent. */
public interface IBoeVpnCallBack {
    void startVpn();

    /**
     * Receives an activity result, in the manner of onActivityResult, for the VPN's requests.
     */
    void onResultVpn(int requestCode, int resultCode, Intent data);
}
