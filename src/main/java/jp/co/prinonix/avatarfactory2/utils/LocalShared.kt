/*
 * Process-wide access to app flags and a counter kept through one KvHelper: first-login state, a
 * free count and four switches. initShared must run before any getter or setter, because each goes
 * through the lateinit helper and would throw UninitializedPropertyAccessException otherwise. The
 * JvmStatic functions are callable from Java as static methods.
 */
package jp.co.prinonix.avatarfactory2.utils

import android.content.Context

object LocalShared {

    private lateinit var mKvHelper: KvHelper

    fun initShared(context: Context) {
        // Calling again replaces the helper, but values persist in the same MMKV store.
        mKvHelper = KvHelper(context)
    }

    private const val FIRST_LOGIN = "FIRST_LOGIN"
    private const val FREE_NUM = "FREE_NUM"
    private const val HP_SWITCH = "HP_SWITCH"
    private const val SPLASH_AD_SWITCH = "SPLASH_AD_SWITCH"
    private const val BANNER_AD_SWITCH = "BANNER_AD_SWITCH"
    private const val PRAISE_AD_SWITCH = "PRAISE_AD_SWITCH"

    fun setFirstLogin(value: Boolean) {
        mKvHelper.setBoolean(FIRST_LOGIN, value)
    }

    fun getFirstLogin(): Boolean {
        // Defaults to true, so a fresh install reads as a first login until false is stored.
        return mKvHelper.getBoolean(FIRST_LOGIN, true)
    }

    @JvmStatic
    fun setFreeNum(num: Int) {
        mKvHelper.setInt(FREE_NUM, num)
    }

    @JvmStatic
    fun getFreeNum(): Int {
        // An unset count reads as 0.
        return mKvHelper.getInt(FREE_NUM)
    }

    @JvmStatic
    fun setHpSwitch(value: Boolean) {
        mKvHelper.setBoolean(HP_SWITCH, value)
    }

    @JvmStatic
    fun getHpSwitch(): Boolean {
        // All four switches read false until a value is stored.
        return mKvHelper.getBoolean(HP_SWITCH)
    }

    @JvmStatic
    fun setSplashAdSwitch(value: Boolean) {
        mKvHelper.setBoolean(SPLASH_AD_SWITCH, value)
    }

    @JvmStatic
    fun getSplashAdSwitch(): Boolean {
        return mKvHelper.getBoolean(SPLASH_AD_SWITCH)
    }

    @JvmStatic
    fun setBannerAdSwitch(value: Boolean) {
        mKvHelper.setBoolean(BANNER_AD_SWITCH, value)
    }

    @JvmStatic
    fun getBannerAdSwitch(): Boolean {
        return mKvHelper.getBoolean(BANNER_AD_SWITCH)
    }

    @JvmStatic
    fun setPraiseAdSwitch(value: Boolean) {
        mKvHelper.setBoolean(PRAISE_AD_SWITCH, value)
    }

    @JvmStatic
    fun getPraiseAdSwitch(): Boolean {
        return mKvHelper.getBoolean(PRAISE_AD_SWITCH)
    }
}
