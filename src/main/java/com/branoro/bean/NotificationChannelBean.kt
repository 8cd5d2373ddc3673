/*
 * Creates two high-importance notification channels, one for messages and one for everything else,
 * when the shared instance is first built on Android O or later. The same instance exposes the
 * channel ids, so notifications posted with those ids depend on getInstance having run first.
 */
package com.branoro.bean

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import com.drarezo.util.RomUtils
import com.branoro.wrap.R

class NotificationChannelBean private constructor(context: Context) {
    var context: Context = context

    companion object {
        private var instance: NotificationChannelBean? = null

        @JvmStatic
        fun getInstance(context: Context): NotificationChannelBean? {
            if (instance == null) {
                synchronized(NotificationChannelBean::class.java) {
                    if (instance == null) {
                        instance = NotificationChannelBean(context)
                    }
                }
            }
            return instance
        }
    }

    /**
     * 消息
     */
    val msgChannelId: String
        get() = if (RomUtils.isEmuiRom()) {
            "com.huawei.android.pushagent"
        } else "com.drarezo.notification.msgId"

    private val msgChannelName: String
        get() = context.getString(R.string.notification_channel_msg_name)


    /**
     * 其他
     */
    val otherChannelId: String
        get() = "others"

    private val otherChannelName: String
        get() = context.getString(R.string.notification_channel_other_name)

    /**
     * Channel names are read from string resources through the stored context each time the
     * getters run.
     */
    init {
        // Channels exist only from Android O onward, so on older versions nothing is created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(this.context, msgChannelId, msgChannelName)
            createNotificationChannel(this.context, otherChannelId, otherChannelName)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun createNotificationChannel(context: Context, channelId: String, channelName: String) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
        // High importance, vibration and public lock-screen visibility let these notifications
        // show their full content on the lock screen.
        val notificationChannel = NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.description = channelName
        notificationChannel.enableVibration(true)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        // Calling this again with an id that already exists does not add a second channel, so
        // repeated creation across process starts is harmless.
        notificationManager.createNotificationChannel(notificationChannel)
    }

}
