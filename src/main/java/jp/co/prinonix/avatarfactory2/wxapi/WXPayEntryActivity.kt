package jp.co.prinonix.avatarfactory2.wxapi

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

import jp.co.prinonix.avatarfactory2.utils.PaymentUtils

/**
 * WeChat opens this activity (by its fixed name) with the answer to a pay request; the outcome
 * goes to the payment PaymentUtils is waiting on, and the activity closes.
 */
class WXPayEntryActivity : WXEntryActivity() {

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
