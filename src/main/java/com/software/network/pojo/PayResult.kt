package com.software.network.pojo

import com.google.gson.annotations.SerializedName

/** Answer of pay/wxPay: the parameters the WeChat pay call needs. */
class WxPayResult : BaseResult() {
    var data: WxPayData? = null
}

class WxPayData {
    var appid: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    /** WeChat's "package" parameter (usually "Sign=WXPay"); sent as "packageValue", "package" also read. */
    @SerializedName(value = "packageValue", alternate = ["package"])
    var packageValue: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var sign: String? = null
}

/** Answer of pay/aliPay: the signed Alipay order string. */
class AliPayResult : BaseResult() {
    var order: String? = null
}

/** Body of pay/wxPay and pay/aliPay. */
class PayRequestBody {
    var channel: String? = null
    var network: String? = null
    var packageName: String? = null
    var servicePlanId: Int = 0
    var systemInfo: String? = null
}
