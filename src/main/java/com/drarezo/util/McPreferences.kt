/*
 * Declares one interface that is both a SharedPreferences reader and its Editor, so a single
 * object reads, writes and commits. Its put and remove methods return McPreferences so that calls
 * can be chained. The companion builds McPreferencesImpl instances and wraps MMKV's one-time
 * initialize, which MMKV requires before any instance is opened.
 */
package com.drarezo.util

import android.content.Context
import android.content.SharedPreferences

import com.tencent.mmkv.MMKV

interface McPreferences : SharedPreferences, SharedPreferences.Editor {
    companion object {
        const val SINGLE_PROCESS_MODE = 1

        const val MULTI_PROCESS_MODE = 2

        fun newInstance(mmapID: String?, mode: Int = SINGLE_PROCESS_MODE, cryptKey: String? = null): McPreferences {
            return McPreferencesImpl(mmapID, mode, cryptKey)
        }

        /**
         * Each access builds a new unencrypted single-process instance; nothing is cached.
         */
        val default: McPreferences
        get() {
            return McPreferencesImpl(null, SINGLE_PROCESS_MODE, null)
        }

        /**
         * rootDir default "/data/data/<package-name>/files/mmkv"
         */
        fun init(context: Context) {
            MMKV.initialize(context)
        }
    }

    fun allKeys(): Array<String>

    /**
     *  apply 直接走 commit，同步写入
     */
    override fun apply() {
        // Writes are therefore synchronous, unlike the usual SharedPreferences apply.
        this.commit()
    }

    override fun clear(): McPreferences

    //SP迁移到MMKV
    fun importFromSharedPreferences(preferences: SharedPreferences)
    /**
     * 不实现SharedPreferences的listener
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {}

    /**
     * Like registration above, this does nothing, so change listeners are never called.
     */
    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?){}

    override fun putBoolean(key: String?, value: Boolean): McPreferences

    override fun putFloat(key: String?, value: Float): McPreferences

    override fun putInt(key: String?, value: Int): McPreferences

    override fun putLong(key: String?, value: Long): McPreferences

    override fun putString(key: String?, value: String?): McPreferences

    override fun putStringSet(key: String?, values: MutableSet<String>?): McPreferences

    override fun remove(key: String?): McPreferences

    fun size(): Long
}
