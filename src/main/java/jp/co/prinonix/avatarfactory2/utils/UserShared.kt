package jp.co.prinonix.avatarfactory2.utils

import android.content.Context

/**
 *
 * SharedPreferences.
 * 1、设置登录用户的 token.
 * 2、设置 OCR 的 AccessToken
 *
 */
object UserShared {

    /**
     * initShared must run before any getter or setter; otherwise reading this lateinit field
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mKvHelper: KvHelper

    /**
     * Separate keys keep the OCR token and login token from overwriting each other.
     */
    private const val OCR_ACCESS_TOKEN = "OCR_ACCESS_TOKEN"
    private const val LOGIN_TOKEN = "LOGIN_TOKEN"

    // 初始化
    fun initShared(context: Context) {
        this.mKvHelper = KvHelper(context)
    }

    // 设置 OCR 的 AccessToken
    fun setAccessToken(accessToken: String) {
        mKvHelper.setString(OCR_ACCESS_TOKEN, accessToken)
    }

    // 获取 OCR 的 AccessToken
    fun getAccessToken(): String {
        return mKvHelper.getString(OCR_ACCESS_TOKEN)
    }

    // 设置用户的 token
    fun setToken(token: String) {
        mKvHelper.setString(LOGIN_TOKEN, token)
    }

    // 获取用户的 token
    fun getToken(): String {
        return mKvHelper.getString(LOGIN_TOKEN)
    }

}
