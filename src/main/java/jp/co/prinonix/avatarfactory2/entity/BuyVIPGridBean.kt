package jp.co.prinonix.avatarfactory2.entity

import java.io.Serializable

/** One cell of the VIP plan grid: a server plan (time is the plan's name, e.g. "1个月") and whether it is the tapped one. */
class BuyVIPGridBean(
    var id: Int,
    var time: String?,
    var price: String?,
    var originalPrice: String?,
    var isSelect: Boolean = false,
) : Serializable
