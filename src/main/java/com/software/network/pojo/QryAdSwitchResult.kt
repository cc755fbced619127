package com.software.network.pojo

/** Answer of app/getAllAdsStatus. */
class QryAdSwitchResult : BaseResult() {
    var data: AdSwitch? = null

    override fun toString(): String = "QryAdSwitchResult(code=$code, message=$message, data=$data)"
}

/** Ad switches as the server sends them: "1" on, "0" off (callers do `haoping?.toInt() == 1`). */
class AdSwitch {
    /** the "rate us" prompt */
    var haoping: String? = null
    var banner: String? = null
    /** rewarded video */
    var jili: String? = null
    /** splash */
    var qidongye: String? = null

    override fun toString(): String = "AdSwitch(haoping=$haoping, banner=$banner, jili=$jili, qidongye=$qidongye)"
}
