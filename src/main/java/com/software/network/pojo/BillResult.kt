/*
 * Gson fills these; JSON fields that are absent keep their defaults, so data may stay null.
 */
package com.software.network.pojo

/** Answer of api/v1/bill. */
class BillResult : BaseResult() {
    var data: List<Bill>? = null
}

class Bill {
    var orderNo: String? = null
    var servicePlanId: Int = 0
    var amount: String? = null
    var paid: Boolean = false
    var createTime: String? = null
}
