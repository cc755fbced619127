package jp.co.prinonix.avatarfactory2.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import jp.co.prinonix.avatarfactory2.utils.PaymentUtils

/**
 * WeChat opens this activity (by its fixed name) with the answer to a pay request; the outcome
 * goes to the payment PaymentUtils is waiting on, and the activity closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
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
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PaymentUtils.getInstance().onWeChatPayResult(
                when (resp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> PaymentUtils.PAY_SUCCESS
                    BaseResp.ErrCode.ERR_USER_CANCEL -> PaymentUtils.PAY_CANCEL
                    else -> PaymentUtils.PAY_FAILED
                }
            )
        }
        finish()
    }
}
