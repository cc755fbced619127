/*
 * Shows a bottom-anchored payment sheet for one VIP plan and lets the user choose one of two
 * payment methods before starting an order. onViewCreated reads the plan from the arguments, links
 * the two checkboxes so that at most one stays checked, and sends the plan id to handleWxPay or
 * handleAliPay. Each handler builds a JSON request inside a coroutine on the IO dispatcher, awaits
 * the Repository call and passes the returned data to PaymentUtils. The PaymentUtils callback ends
 * in handlePayResult, called directly on one path and through mHandler on the other. onDestroy
 * releases PaymentUtils and clears any messages still waiting in the handler.
 */
package jp.co.prinonix.avatarfactory2.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import jp.co.prinonix.avatarfactory2.view.LoadingDialog
import com.software.network.Repository
import com.software.network.pojo.PayRequestBody

import jp.co.prinonix.avatarfactory2.R
import jp.co.prinonix.avatarfactory2.entity.BuyVIPGridBean
import jp.co.prinonix.avatarfactory2.utils.ChannelUtil
import jp.co.prinonix.avatarfactory2.utils.PaymentUtils
import jp.co.prinonix.avatarfactory2.viewmodel.UserViewModel

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import timber.log.Timber

class PayDialogFragment : DialogFragment(), CoroutineScope {
    /**
     * Backs coroutineContext, so every launch in this fragment runs as a child of this scope.
     */
    private val mainScope = MainScope()

    companion object {
        fun newInstance(buyVIPGridBean: BuyVIPGridBean): PayDialogFragment {
            val bundle = Bundle()
            // The key is the class's simple name, and onViewCreated reads the plan back with the
            // same key, so both places must change together.
            bundle.putSerializable(BuyVIPGridBean::class.java.simpleName, buyVIPGridBean)
            val fragment = PayDialogFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    private lateinit var userViewModel: UserViewModel


    override val coroutineContext: CoroutineContext
            get() = mainScope.coroutineContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pay, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window is available by onStart, which is why gravity, background and size are
        // applied here rather than in onCreateView.
        val window = dialog?.window
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        window?.attributes = params;
        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics);
        // The width equals the display width and the height wraps the content, so on a
        // 1080-pixel-wide display the sheet is 1080 pixels wide.
        dialog?.window?.setLayout(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so handlePayResult reaches this same
        // instance.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)

        val buyVIPGridBean = arguments!!.getSerializable(BuyVIPGridBean::class.java.simpleName)
                as BuyVIPGridBean
        requireView().findViewById<Button>(R.id.payBtn).setOnClickListener {
            val servicePlanId = buyVIPGridBean.id
            // wxPay is checked first, but the listeners below keep at most one box checked. When
            // neither is checked, a prompt toast is shown instead.
            if (requireView().findViewById<CheckBox>(R.id.wxPay).isChecked) {
                handleWxPay(servicePlanId)
            } else if (requireView().findViewById<CheckBox>(R.id.aliPay).isChecked) {
                handleAliPay(servicePlanId)
            } else {
                ToastUtils.showShort("请先选择支付类型")
            }
        }

        // Checking one box clears the other. Unchecking a box does not check the other one, so
        // both can end up unchecked.
        requireView().findViewById<CheckBox>(R.id.wxPay).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                requireView().findViewById<CheckBox>(R.id.aliPay).isChecked = false
            }
        }

        requireView().findViewById<CheckBox>(R.id.aliPay).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                requireView().findViewById<CheckBox>(R.id.wxPay).isChecked = false
            }
        }

        // Tapping a label toggles its checkbox, which also fires the exclusion listener above.
        requireView().findViewById<TextView>(R.id.aliPayTv).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.aliPay).isChecked =
                    !requireView().findViewById<CheckBox>(R.id.aliPay).isChecked
        }

        requireView().findViewById<TextView>(R.id.wxPayTv).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.wxPay).isChecked =
                    !requireView().findViewById<CheckBox>(R.id.wxPay).isChecked
        }
    }

    private fun handleWxPay(servicePlanId: Int) {
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.show()
        launch(Dispatchers.IO) {
            val payRequestBody = PayRequestBody()
            // Gathers the channel, network type, package name, plan id and device info that the
            // pay endpoint receives.
            payRequestBody.channel = ChannelUtil.getAppChannel(context!!)
            payRequestBody.network = NetworkUtils.getNetworkType().toString()
            payRequestBody.packageName = AppUtils.getAppPackageName()
            payRequestBody.servicePlanId = servicePlanId
            // Joins manufacturer and OS release with a pipe, so manufacturer M on release 10 gives
            // "M|10".
            payRequestBody.systemInfo = "${Build.MANUFACTURER}|${Build.VERSION.RELEASE}"
            Timber.d("channel: ${payRequestBody.channel} network: ${payRequestBody.network}")

            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            // Gson serializes the whole PayRequestBody into the JSON payload, sent with the UTF-8
            // JSON media type.
            val body = RequestBody.create(mediaType, Gson().toJson(payRequestBody))

            // The call runs in a child coroutine that is awaited at once. Its result can be null,
            // which is why the later accesses use safe calls.
            val result = async {
                Repository.wxPay(body)
            }
            val payResultBean = result.await()
            loadingDialog.dismiss()
            // WeChat payment starts only when the response carries data. Otherwise the flow ends
            // silently once the loading dialog is dismissed.
            if (payResultBean?.data != null) {
                // The result callback calls handlePayResult directly, on whatever thread
                // PaymentUtils uses to invoke it.
                PaymentUtils.getInstance().startWeChatPay(context, payResultBean?.data, object : PaymentUtils.ThirdSDKPayCallback {
                    override fun payResultCode(resultCode: Int) {
                        handlePayResult(resultCode)
                    }
                })
            }

        }
    }

    private fun handleAliPay(servicePlanId: Int) {
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.show()
        launch(Dispatchers.IO) {
            val payRequestBody = PayRequestBody()
            payRequestBody.channel = ChannelUtil.getAppChannel(context!!)
            payRequestBody.network = NetworkUtils.getNetworkType().toString()
            payRequestBody.packageName = AppUtils.getAppPackageName()
            payRequestBody.servicePlanId = servicePlanId
            payRequestBody.systemInfo = "${Build.MANUFACTURER}|${Build.VERSION.RELEASE}"
            Timber.d("channel: ${payRequestBody.channel} network: ${payRequestBody.network}")

            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            val body = RequestBody.create(mediaType, Gson().toJson(payRequestBody))

            val result = async {
                Repository.aliPay(body)
            }
            val payResultBean = result.await()
            loadingDialog.dismiss()

            // A null or empty order string skips starting the Alipay flow.
            if (!TextUtils.isEmpty(payResultBean?.order)) {
                PaymentUtils.getInstance().startAliPay(activity, payResultBean?.order, object : PaymentUtils.ThirdSDKPayCallback {
                    override fun payResultCode(resultCode: Int) {
                        // The result code travels as the message's what field, so handleMessage
                        // passes it unchanged to handlePayResult on the handler's looper.
                        mHandler.sendEmptyMessage(resultCode)
                    }
                })
            }
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            handlePayResult(msg.what)
        }
    }

    // Result codes: 35 success, 36 failure, 37 cancelled
    fun handlePayResult(resultCode: Int) {
        // Any code other than the three handled here produces no action.
        when (resultCode) {
            36 -> {
                ToastUtils.showShort("支付失败")
            }

            37 -> {
                ToastUtils.showShort("支付取消")
            }

            35 -> {
                userViewModel.setUserVip(true)
                // The state-loss variant is used because the result can arrive after the host's
                // state has been saved. The host activity is then finished as well.
                dismissAllowingStateLoss()
                activity?.finish()
                ToastUtils.showShort("支付成功,恭喜您成为尊贵的VIP用户")
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // PaymentUtils is released before pending handler messages are cleared, so no Alipay
        // result is processed after destruction.
        PaymentUtils.getInstance().release()
        mHandler.removeCallbacksAndMessages(null)
    }
}
