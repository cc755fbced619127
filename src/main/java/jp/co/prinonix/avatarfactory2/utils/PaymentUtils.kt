package jp.co.prinonix.avatarfactory2.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.alipay.sdk.app.PayTask
import com.software.network.pojo.WxPayData
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Starts a payment with WeChat or Alipay and reports its outcome, once, to the callback of the
 * payment in progress, always on the main thread (the starts may be called from any thread).
 * WeChat answers later through WXPayEntryActivity; Alipay's blocking call runs on its own thread.
 */
class PaymentUtils private constructor() {

    interface ThirdSDKPayCallback {
        /** [PAY_SUCCESS], [PAY_FAILED] or [PAY_CANCEL]. */
        fun payResultCode(resultCode: Int)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var pending: ThirdSDKPayCallback? = null

    private var wxApi: IWXAPI? = null

    /** Opens WeChat with the server's order; fails at once when WeChat is missing or the order is. */
    fun startWeChatPay(context: Context?, data: WxPayData?, callback: ThirdSDKPayCallback) {
        pending = callback
        if (context == null || data == null) {
            deliver(PAY_FAILED)
            return
        }
        val api = wxApi ?: WXAPIFactory.createWXAPI(context.applicationContext, WX_APP_ID).also { wxApi = it }
        if (!api.isWXAppInstalled) {
            deliver(PAY_FAILED)
            return
        }
        api.registerApp(WX_APP_ID)
        val req = PayReq()
        req.appId = data.appid ?: WX_APP_ID
        req.partnerId = data.partnerid
        req.prepayId = data.prepayid
        req.packageValue = data.packageValue
        req.nonceStr = data.noncestr
        req.timeStamp = data.timestamp
        req.sign = data.sign
        if (!api.sendReq(req)) {
            deliver(PAY_FAILED)
        }
    }

    /** Pays the signed order string with Alipay on a background thread (PayTask blocks). */
    fun startAliPay(activity: Activity?, order: String?, callback: ThirdSDKPayCallback) {
        pending = callback
        if (activity == null || TextUtils.isEmpty(order)) {
            deliver(PAY_FAILED)
            return
        }
        Thread {
            val result = PayTask(activity).payV2(order, true)
            deliver(
                when (result?.get("resultStatus")) {
                    "9000" -> PAY_SUCCESS
                    "6001" -> PAY_CANCEL
                    else -> PAY_FAILED
                }
            )
        }.start()
    }

    /** WeChat's answer to the pay request, as WXPayEntryActivity received it. */
    fun onWeChatPayResult(resultCode: Int) {
        deliver(resultCode)
    }

    /** Forgets the waiting callback (its screen is gone) and lets go of the WeChat API. */
    fun release() {
        pending = null
        wxApi?.detach()
        wxApi = null
    }

    private fun deliver(resultCode: Int) {
        mainHandler.post {
            val callback = pending
            pending = null
            callback?.payResultCode(resultCode)
        }
    }

    companion object {
        const val PAY_SUCCESS = 35
        const val PAY_FAILED = 36
        const val PAY_CANCEL = 37

        /** The app's id at WeChat's open platform (also used by LoginActivity). */
        const val WX_APP_ID = "YOUR_WECHAT_APP_ID"

        private val INSTANCE by lazy { PaymentUtils() }

        @JvmStatic
        fun getInstance(): PaymentUtils = INSTANCE
    }
}
