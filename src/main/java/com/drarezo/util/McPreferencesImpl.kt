/*
 * Implements McPreferences on a SharedPreferences file named after the given id and opened lazily
 * from the application context. The object is its own Editor: every put, remove or clear runs
 * through write, which opens an editor, applies the change and commits synchronously. Because of
 * that, commit itself has nothing left to do. Reads go straight to the underlying file.
 */
package com.drarezo.util

import android.content.Context
import android.content.SharedPreferences

import com.branoro.commonui.CommonApplication

/**
 * McPreferences kept in the app's SharedPreferences file "mmkv_<id>" ("mmkv_default" without an
 * id). As with MMKV, each put is written at once: no commit or apply is needed.
 */
internal class McPreferencesImpl(mmapID: String?, mode: Int, cryptKey: String?) : McPreferences {

    private val name = "mmkv_" + (mmapID ?: "default")
    /**
     * Any mode other than MULTI_PROCESS_MODE opens the file private to the app.
     */
    private val processMode = if (mode == McPreferences.MULTI_PROCESS_MODE) Context.MODE_MULTI_PROCESS else Context.MODE_PRIVATE
    /**
     * The file is opened on first use, not when the object is constructed.
     */
    private val sp: SharedPreferences by lazy { CommonApplication.getAppContext().getSharedPreferences(name, processMode) }

    /**
     * commit blocks the calling thread until the change is written. Its result is dropped, and
     * this object is returned so calls can be chained.
     */
    private fun write(block: SharedPreferences.Editor.() -> Unit): McPreferences {
        sp.edit().apply(block).commit()
        return this
    }

    override fun getAll(): MutableMap<String, *> = sp.all

    override fun getString(key: String?, defValue: String?): String? = sp.getString(key, defValue)

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? = sp.getStringSet(key, defValues)

    override fun getInt(key: String?, defValue: Int): Int = sp.getInt(key, defValue)

    override fun getLong(key: String?, defValue: Long): Long = sp.getLong(key, defValue)

    override fun getFloat(key: String?, defValue: Float): Float = sp.getFloat(key, defValue)

    override fun getBoolean(key: String?, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    override fun contains(key: String?): Boolean = sp.contains(key)

    /**
     * Returns itself because its put methods already write through.
     */
    override fun edit(): SharedPreferences.Editor = this

    override fun putString(key: String?, value: String?) = write { putString(key, value) }

    override fun putStringSet(key: String?, values: MutableSet<String>?) = write { putStringSet(key, values) }

    override fun putInt(key: String?, value: Int) = write { putInt(key, value) }

    override fun putLong(key: String?, value: Long) = write { putLong(key, value) }

    override fun putFloat(key: String?, value: Float) = write { putFloat(key, value) }

    override fun putBoolean(key: String?, value: Boolean) = write { putBoolean(key, value) }

    override fun remove(key: String?) = write { remove(key) }

    override fun clear() = write { clear() }

    /**
     * Returns true as a literal; each change was already committed in write, whose outcome is not
     * reported.
     */
    override fun commit(): Boolean = true

    /**
     * Both allKeys and size read the full map through getAll on every call.
     */
    override fun allKeys(): Array<String> = sp.all.keys.toTypedArray()

    override fun size(): Long = sp.all.size.toLong()

    override fun importFromSharedPreferences(preferences: SharedPreferences) {
        // All entries go through one editor and one commit, so the import is written together.
        // Values of other types are skipped, and sets keep only their String members.
        write {
            for ((key, value) in preferences.all) {
                when (value) {
                    is String -> putString(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Float -> putFloat(key, value)
                    is Boolean -> putBoolean(key, value)
                    is Set<*> -> putStringSet(key, value.filterIsInstance<String>().toMutableSet())
                }
            }
        }
    }
}
