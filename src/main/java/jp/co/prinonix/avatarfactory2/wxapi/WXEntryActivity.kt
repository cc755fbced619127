package jp.co.prinonix.avatarfactory2.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import jp.co.prinonix.avatarfactory2.utils.PaymentUtils

/**
 * WeChat opens this activity (by its fixed name) with the answer to a sign-in request. A granted
 * sign-in's code goes to LoginActivity in a local broadcast ("wxLoginAction", extra "wx_code");
 * a refused or cancelled one sends nothing. The activity then closes. WXPayEntryActivity takes
 * WeChat's pay answers the same way.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, PaymentUtils.WX_APP_ID)
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent(WX_LOGIN_ACTION).putExtra(EXTRA_WX_CODE, resp.code))
        }
        finish()
    }

    companion object {
        const val WX_LOGIN_ACTION = "wxLoginAction"
        const val EXTRA_WX_CODE = "wx_code"
    }
}
