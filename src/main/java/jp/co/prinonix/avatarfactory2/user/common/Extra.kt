/*
 * Shared constants: VIP status strings, intent keys, and the flags that choose which document
 * ShowTxtActivity opens.
 */
package jp.co.prinonix.avatarfactory2.user.common

object Extra {

    const val VIP_NORMAL = "NORMAL"
    const val VIP_EXPIRED = "EXPIRED"
    const val VIP_NONE = "NONE"

    const val KEY_TYPE = "KEY_TYPE"
    const val KEY_PATH = "KEY_PATH"

    // 0:隐私政策  1:用户协议
    const val FLAG_PRIVACY = 0
    const val FLAG_AGREEMENT = 1
}
