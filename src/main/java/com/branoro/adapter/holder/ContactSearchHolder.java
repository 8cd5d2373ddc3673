/*
 * Reuses the chat-record search row for contacts and hides the remark text once at construction.
 */
package com.branoro.adapter.holder;

import android.view.View;

public class ContactSearchHolder extends ChatRecordSearchHolder {
    public ContactSearchHolder(View itemView) {
        super(itemView);
        remark.setVisibility(View.GONE);
    }
}
