/*
 * Turns typing in an EditText into input notifications for a chat sid, sent through notify at most
 * once per four-second window, and separately shows a TextView for five seconds before hiding it.
 */
package com.drarezo.decorate

import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.branoro.bean.ChatBean

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

object InputNotifyHelper {
    fun bind(editText: EditText, sid: String) {
        // skipInitialValue drops the event emitted on subscribe, so merely binding sends nothing;
        // detaching the view ends the stream.
        RxTextView.afterTextChangeEvents(editText)
            .skipInitialValue()
            .throttleLast(4, TimeUnit.SECONDS)
            .takeUntil(RxView.detaches(editText))
            .subscribe { notify(sid) }

    }

    fun show(textView: TextView) {
        Observable.timer(5, TimeUnit.SECONDS)
            .doOnSubscribe { textView.visibility = View.VISIBLE }
            .subscribe { textView.post { textView.visibility = View.GONE } }
    }

    internal fun notify(sid: String) {
        ChatBean.notifyInput(sid);
    }
}
