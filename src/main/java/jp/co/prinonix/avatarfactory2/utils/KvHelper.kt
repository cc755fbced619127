/*
 * Wraps one MMKV store in typed get and set methods, each returning a default when the key is
 * missing. Constructing it initializes MMKV for the app and opens the default store in
 * multi-process mode, so several processes of the app share the same values. LocalShared builds
 * and holds the instance the app uses.
 */
package jp.co.prinonix.avatarfactory2.utils

import android.content.Context
import android.util.Log
import com.tencent.mmkv.MMKV

class KvHelper(private val context: Context) {

    companion object {
        @JvmStatic
        private var TAG = "kv"
    }

    private var mKv: MMKV

    init {
        // initialize returns MMKV's root directory, logged here; it runs again on every
        // construction.
        val kvDir = MMKV.initialize(context)
        Log.d(TAG, "kv dir: $kvDir")
        // The second argument is MMKV's crypt key, so the default store is opened encrypted with
        // it.
        mKv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, "file_key")
    }

    fun setInt(key: String, value: Int) {
        mKv.encode(key, value)
    }

    fun getInt(key: String, defValue: Int = 0): Int {
        return mKv.decodeInt(key, defValue)
    }

    fun setString(key: String, value: String) {
        mKv.encode(key, value)
    }

    fun getString(key: String, defValue: String = ""): String {
        // Any null from MMKV becomes an empty string, so callers never receive null.
        return mKv.decodeString(key, defValue) ?: ""
    }

    fun setBoolean(key: String, value: Boolean) {
        mKv.encode(key, value)
    }

    fun getBoolean(key: String, defValue: Boolean = false): Boolean {
        return mKv.decodeBool(key, defValue)
    }

    fun setLong(key: String, value: Long) {
        mKv.encode(key, value)
    }

    fun getLong(key: String, defValue: Long = 0L): Long {
        return mKv.decodeLong(key, defValue)
    }

    fun setFloat(key: String, value: Float) {
        mKv.encode(key, value)
    }

    fun getFloat(key: String, defValue: Float = 0F): Float {
        return mKv.decodeFloat(key, defValue)
    }

    fun setDouble(key: String, value: Double) {
        mKv.encode(key, value)
    }

    fun getDouble(key: String, defValue: Double = 0.0): Double {
        return mKv.decodeDouble(key, defValue)
    }

    fun setStringSet(key: String, set: Set<String>) {
        mKv.encode(key, set)
    }

    fun getStringSet(key: String, defValue: Set<String>): Set<String> {
        // The non-null defValue comes back when the key is missing; the !! throws only if MMKV
        // still yields null.
        return mKv.decodeStringSet(key, defValue)!!
    }
}
