/*
 * Consent dialog whose outcome decides whether the host activity stays. Cancel finishes the
 * activity, and the dismiss listener set in onStart finishes it whenever the dialog closes.
 * Confirm dismisses the dialog and passes the root view to the listener set by setOnClickListener.
 * Tapping the message text opens ShowTxtActivity with 0, and tapping the linked span opens it with
 * 1. The span handler disables the text view so only one of the two fires until onResume enables
 * it again.
 */
package jp.co.prinonix.avatarfactory2.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.SizeUtils

import jp.co.prinonix.avatarfactory2.R
import jp.co.prinonix.avatarfactory2.activity.ShowTxtActivity

/**
 * 隐私协议
 */

class PrivacypolicyDialogFragment : DialogFragment() {
    private var onClickListener: View.OnClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false)

    }

    override fun onStart() {
        super.onStart()

        // 进行弹窗大小的初始化设置
        val window = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        window?.attributes = layoutParams
        window?.setBackgroundDrawable(
            activity?.let { context ->
                ContextCompat.getDrawable(
                    context,
                    R.drawable.round_shape_white_white_10
                )
            }
        )

        // 整体大小
        val dm = DisplayMetrics()

        activity?.windowManager?.defaultDisplay?.getMetrics(dm)

        dialog?.window?.setLayout((
                SizeUtils.dp2px(320f)),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Replaces the dialog's dismiss listener, so closing the dialog by any path finishes the
        // host activity.
        dialog?.setOnDismissListener {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            dismissAllowingStateLoss()
            requireActivity().finish()
        }
        requireView().findViewById<Button>(R.id.confirmBtn).setOnClickListener {
            dismissAllowingStateLoss()
            // Passes the fragment's root view, not the clicked button.
            this.onClickListener?.onClick(view)
        }

        val spannedx =
            Html.fromHtml("<font color=#333333>在使用本产品之前，请您先阅读本产品相关的《</font><font color=#357FFF>用户协议</font><font color=#333333>》和《</font><font color=#357FFF>隐私协议</font><font color=#333333>》，点击\"同意\"表示您已经完全清楚并接受各条款。</font>")

        val span: Spannable = SpannableStringBuilder(spannedx)
        val clickable = Clickable()
        // fromHtml keeps only the text, so the indexes count plain characters. The first 《 sits at
        // 20 and the first 》 at 25, giving the span [20, 26) over 《用户协议》; only this first
        // bracketed title is linked.
        val start = spannedx.indexOf("《")
        val end = spannedx.indexOf("》") + 1
        span.setSpan(clickable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val tv = requireView().findViewById<TextView>(R.id.content)
        tv.text = span
        //TextView必须设置该属性否则无法点击
        tv.movementMethod = LinkMovementMethod.getInstance()
        // Taps on the text outside the span land here and open ShowTxtActivity with 0.
        requireView().findViewById<TextView>(R.id.content).setOnClickListener {
            requireActivity().let { it1 -> ShowTxtActivity.jumpShowTxtActivity(it1, 0) }
        }
    }


    fun setOnClickListener(listener: View.OnClickListener) {
        this.onClickListener = listener
    }

    inner class Clickable : ClickableSpan() {
        override fun onClick(widget: View) {
            // 暂时禁用文本点击，避免同时触发文本自身的点击事件
            val tv = requireView().findViewById<TextView>(R.id.content)
            tv.setEnabled(false)
            requireActivity().let { it1 -> ShowTxtActivity.jumpShowTxtActivity(it1, 1) }
        }


        /**
         * 只修改字体颜色
         * */
        override fun updateDrawState(ds: TextPaint) {
            // Skipping the base implementation also leaves out the underline that ClickableSpan
            // normally draws.
            ds.color = Color.parseColor("#357FFF")
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the text view each time the fragment resumes, such as after returning from
        // ShowTxtActivity. requireView throws if the view no longer exists.
        if (requireView().findViewById<TextView>(R.id.content) != null)
            requireView().findViewById<TextView>(R.id.content).setEnabled(true)
    }
}
