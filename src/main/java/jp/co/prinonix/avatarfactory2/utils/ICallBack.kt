/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package jp.co.prinonix.avatarfactory2.utils

interface ICallBack {
    fun callBack()
}
