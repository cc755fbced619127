package com.software.network.pojo

/** Answer of plan/getServicePlanList. */
class PlanResult : BaseResult() {
    var data: List<Plan>? = null
}

/** A VIP service plan, e.g. name "1个月", price "12", originalPrice "30". */
class Plan {
    var id: Int = 0
    var name: String? = null
    var price: String? = null
    var originalPrice: String? = null
}
