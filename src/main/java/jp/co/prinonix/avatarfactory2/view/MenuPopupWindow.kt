/*
 * Popup menu inflated from menu_popupwindow that sends clicks on all five option buttons to the
 * one listener the caller supplies. That listener therefore has to tell the options apart by the
 * clicked view. The popup sizes itself to its content and is focusable, so it can take touches and
 * be dismissed from outside.
 */
package jp.co.prinonix.avatarfactory2.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import jp.co.prinonix.avatarfactory2.R

class MenuPopupWindow(context: Context?, onClickListener: View.OnClickListener) : PopupWindow(context) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.menu_popupwindow, null)
        contentView = view
        // 设置宽度为 wrap_content
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置高度为 wrap_content
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置获得焦点，才能响应点击事件
        isFocusable = true

        // 设置点击空白，关闭窗口
        // 设置透明背景，找不一个合适的颜色， 直接设置成透明色
        val transparentColor: Int = ContextCompat.getColor(context!!, android.R.color.transparent)
        // On older Android versions, a tap outside a popup with no background drawable does not
        // close it. The transparent color leaves the layout's own look unchanged.
        setBackgroundDrawable(ColorDrawable(transparentColor))

        // Each of these ids must exist in menu_popupwindow, since a missing view cannot be
        // assigned to a non-null TextView and throws here.
        val historyBtn: TextView = view.findViewById(R.id.historyBtn)
        val bzBtn: TextView = view.findViewById(R.id.bzBtn)
        val lockBtn: TextView = view.findViewById(R.id.lockBtn)
        val resetBtn: TextView = view.findViewById(R.id.resetBtn)
        val settingBtn: TextView = view.findViewById(R.id.settingBtn)

        // 设置选项事件
        // 历史图片
        historyBtn.setOnClickListener(onClickListener)
        // 教程
        bzBtn.setOnClickListener(onClickListener)
        // 授权码
        lockBtn.setOnClickListener(onClickListener)
        // 重置
        resetBtn.setOnClickListener(onClickListener)
        // 设置
        settingBtn.setOnClickListener(onClickListener)
    }

}
