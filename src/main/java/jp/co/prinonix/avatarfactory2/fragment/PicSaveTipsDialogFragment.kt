/*
 * Dialog offering a close icon, a praise button and a look-video button. Both action buttons
 * dismiss the dialog and then pass the clicked view to the one listener set through
 * setOnClickListener, so the caller tells them apart by view id. A flag from LocalShared decides
 * whether the video button and the ttSkipAd icon are shown. Position, background and size are
 * applied in onStart, when the dialog window exists.
 */
package jp.co.prinonix.avatarfactory2.fragment

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.SizeUtils

import jp.co.prinonix.avatarfactory2.R
import jp.co.prinonix.avatarfactory2.utils.LocalShared
import jp.co.prinonix.avatarfactory2.view.IconFontView

/**
 * 图片保存成功后各种引导去好评的提示
 */
class PicSaveTipsDialogFragment : DialogFragment() {
    /**
     * This field is not saved with the fragment state. After recreation it is null, and the action
     * buttons only dismiss.
     */
    private var onClickListener: View.OnClickListener? = null

    companion object {
        @JvmStatic
        fun newInstance(): PicSaveTipsDialogFragment {
            val bundle = Bundle()
            val dialog = PicSaveTipsDialogFragment()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_pic_save, container, false)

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

        // Fixes the width at 280 dp converted to pixels (840 px at density 3), and the height
        // follows the content.
        dialog?.window?.setLayout((
                SizeUtils.dp2px(280f)),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This button only closes the dialog; the listener is not told.
        requireView().findViewById<IconFontView>(R.id.deleteBtn).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.pariseBtn).setOnClickListener {
            dismiss()
            this.onClickListener?.onClick(it)
        }
        requireView().findViewById<TextView>(R.id.lookVideoBtn).setOnClickListener {
            dismiss()
            this.onClickListener?.onClick(it)
        }

        //根据开关设置好评选项
        val isShowPraiceAlert = LocalShared.getPraiseAdSwitch()
        // A true switch shows both lookVideoBtn and ttSkipAd, and a false one hides both.
        val lookVideoBtn = requireView().findViewById<TextView>(R.id.lookVideoBtn)
        lookVideoBtn.visibility = if (isShowPraiceAlert) View.VISIBLE else View.GONE
        val ttSkipAd = requireView().findViewById<IconFontView>(R.id.ttSkipAd)
        ttSkipAd.visibility = if (!isShowPraiceAlert) View.GONE else View.VISIBLE
    }


    fun setOnClickListener(listener: View.OnClickListener) {
        this.onClickListener = listener
    }
}
