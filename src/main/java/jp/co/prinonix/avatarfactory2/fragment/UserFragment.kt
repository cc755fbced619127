/*
 * Shows the current user's profile and membership state, and sends taps on to login, feedback,
 * terms, payment, sharing and logout. The view model comes from the host activity, so its user
 * live data is shared with other screens of that activity. Each onResume asks it to reload the
 * user state, and the observer redraws the screen whenever a value arrives. Each redraw first
 * resets every view to the guest look in setDefaultState and only then applies login and
 * membership details, so those two steps must stay in that order. Logout deletes the stored users
 * on an IO coroutine, then on the main thread posts null and blanks both tokens.
 */
package jp.co.prinonix.avatarfactory2.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.software.base.util.CommUtil
import com.software.network.ApiSource

import de.hdodenhof.circleimageview.CircleImageView

import jp.co.prinonix.avatarfactory2.R
import jp.co.prinonix.avatarfactory2.activity.FeedbackActivity
import jp.co.prinonix.avatarfactory2.activity.LoginActivity
import jp.co.prinonix.avatarfactory2.activity.PayActivity
import jp.co.prinonix.avatarfactory2.activity.ShowTxtActivity
import jp.co.prinonix.avatarfactory2.databinding.FragmentUserBinding
import jp.co.prinonix.avatarfactory2.utils.UserShared
import jp.co.prinonix.avatarfactory2.viewmodel.UserViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserFragment : BaseDataBindingFragment<FragmentUserBinding>(), View.OnClickListener {
    /**
     * Tracks whether the last observed user was non-null; only the avatar click reads it, to
     * decide whether to open login.
     */
    private var mHasLogin = false
    /**
     * Assigned in onViewCreated, which runs before onResume and before any click, both of which
     * use it.
     */
    private lateinit var viewModel: UserViewModel

    override fun bindLayout(): Int {
        return R.layout.fragment_user
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity rather than the fragment, so every fragment of the same activity
        // that asks for UserViewModel gets this instance and its live data.
        viewModel = ViewModelProviders.of(activity!!).get(UserViewModel::class.java)
        // A version name of 1.2.0 is shown as v1.2.0.
        viewDataBinding.versionTv.text = String.format("v%s", AppUtils.getAppVersionName())
        // Every listener below is this fragment, so onClick picks the action from the clicked
        // view's id.
        viewDataBinding.toLoginBtn.setOnClickListener(this)
        viewDataBinding.feedbackTv.setOnClickListener(this)
        viewDataBinding.serviceTermTv.setOnClickListener(this)
        viewDataBinding.privacyPolicyTv.setOnClickListener(this)
        viewDataBinding.updateTv.setOnClickListener(this)
        viewDataBinding.openVipBtn.setOnClickListener(this)
        viewDataBinding.logOutBtn.setOnClickListener(this)
        viewDataBinding.exitNumber.setOnClickListener(this)
        viewDataBinding.shareTv.setOnClickListener(this)
        viewDataBinding.avater.setOnClickListener(this)
        val footer =
                "<font color=#7D8898>产品使用过程中遇到问题，请加入QQ群</font><font color=#357FFF>123456789</font><font color=#7D8898>进行反馈，我们将竭诚为你服务</font>"
        // Html.fromHtml turns the font tags into colored spans: two grey segments around a blue
        // number.
        val text = Html.fromHtml(footer)
        requireView().findViewById<TextView>(R.id.footerTv).text = text
        // The copied text is the same number that the footer shows in blue.
        requireView().findViewById<TextView>(R.id.footerTv).setOnClickListener {
            ClipboardUtils.copyText("123456789")
            ToastUtils.showShort("已复制到剪切板")
        }
        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed and is not
        // added twice when the view is recreated.
        viewModel.getLiveData().observe(viewLifecycleOwner, Observer { userEntity ->
            setDefaultState()
            // Because the reset runs first, a null value leaves the guest layout in place and the
            // flag false.
            mHasLogin = false
            if (userEntity != null) {
                mHasLogin = true
                requireView().findViewById<Button>(R.id.logOutBtn).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.exit_number).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.toLoginBtn).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.name).text = userEntity.name
                // default_avater is shown while the image loads and again if the URL fails.
                Glide.with(this)
                        .asBitmap()
                        .load(userEntity.profile_image_url)
                        .apply(RequestOptions().centerCrop().placeholder(R.drawable.default_avater).error(R.drawable.default_avater))
                        .into(requireView().findViewById<CircleImageView>(R.id.avater))
                // For example, isVip true, hasExpire false, vipLevel 1 and expireTime X shows the
                // premium label with X as its expiry and hides the buy button, while vipLevel 2
                // shows the permanent label whatever expireTime holds.
                if (userEntity.isVip()) {
                    requireView().findViewById<TextView>(R.id.vipStateTv).visibility = View.VISIBLE
                    if (!userEntity.hasExpire) {
                        requireView().findViewById<Button>(R.id.openVipBtn).visibility = View.GONE
                        if (userEntity.vipLevel == 2) {
                            requireView().findViewById<TextView>(R.id.vipStateTv).text = "永久会员"
                        } else if (!TextUtils.isEmpty(userEntity.expireTime)) {
                            requireView().findViewById<TextView>(R.id.vipStateTv).text = "高级会员 有效期: " + userEntity.expireTime
                        } else {
                            requireView().findViewById<TextView>(R.id.vipStateTv).text = "高级会员"
                        }
                        requireView().findViewById<View>(R.id.vipBg).setBackgroundResource(R.drawable.vip_bg)
                        requireView().findViewById<TextView>(R.id.vipTitleTv).text = getString(R.string.vip_rights2)
                        requireView().findViewById<TextView>(R.id.vipContentTv).text = getString(R.string.vip_guides2)
                    } else {
                        if (userEntity.vipLevel == 1) {
                            requireView().findViewById<TextView>(R.id.vipStateTv).text = "高级会员/已过期"
                            requireView().findViewById<Button>(R.id.openVipBtn).text = "续费会员"
                            requireView().findViewById<TextView>(R.id.vipTitleTv).text = "会员失效"
                            requireView().findViewById<TextView>(R.id.vipContentTv).text = "会员权益已到期  立刻续费尊享特权"
                            requireView().findViewById<View>(R.id.vipBg).setBackgroundResource(R.drawable.vip_bg2)
                            requireView().findViewById<Button>(R.id.openVipBtn).setBackgroundResource(R.drawable.open_vip_btn_bg)
                        } else {
                            requireView().findViewById<TextView>(R.id.vipStateTv).visibility = View.GONE
                        }
                    }
                    // Picks the icon by expiry. Bounds are set by hand because
                    // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the
                    // drawable's current bounds as they are.
                    val drawable = activity!!.resources.getDrawable(if (!userEntity.hasExpire) R.drawable.vip_icon else R.drawable.vip_icon2)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    requireView().findViewById<TextView>(R.id.vipStateTv).setCompoundDrawables(drawable, null, null, null)
                } else {
                    requireView().findViewById<TextView>(R.id.vipStateTv).visibility = View.GONE
                }
            }
        })
    }

    /**
     * Restores every view the observer may change, so nothing from an earlier user or membership
     * state carries into the next render.
     */
    private fun setDefaultState() {
        requireView().findViewById<CircleImageView>(R.id.avater).setImageResource(R.drawable.default_avater)
        requireView().findViewById<View>(R.id.vipBg).setBackgroundResource(R.drawable.dash_vip_bg)
        requireView().findViewById<TextView>(R.id.vipTitleTv).text = getString(R.string.vip_rights)
        requireView().findViewById<TextView>(R.id.vipContentTv).text = getString(R.string.vip_guides)
        requireView().findViewById<Button>(R.id.openVipBtn).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.openVipBtn).setBackgroundResource(R.drawable.open_vip_icon)
        requireView().findViewById<TextView>(R.id.name).text = "游客"
        requireView().findViewById<Button>(R.id.toLoginBtn).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.logOutBtn).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.exit_number).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.vipStateTv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.vipStateTv).text = getString(R.string.login_hint)
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toLoginBtn -> {
                startActivity(Intent(context, LoginActivity::class.java))
            }
            R.id.feedbackTv -> {
                startActivity(Intent(context, FeedbackActivity::class.java))
            }
            R.id.updateTv -> {
                // No request is made here. The dialog is dismissed after a fixed two seconds, and
                // the last_version_toast message is shown.
                var dialog = onCreateDialog()

                // The wait runs on IO. Dismissing the dialog and showing the toast switch back to
                // Main because both touch the UI.
                launch(Dispatchers.IO) {
                    delay(2000L)
                    withContext(Dispatchers.Main) {
                        dialog.dismiss()
                        ToastUtils.showShort(getString(R.string.last_version_toast))
                    }
                }
            }
            R.id.serviceTermTv -> {
                // ShowTxtActivity is opened with 1 for the service terms and 0 for the privacy
                // policy below.
                ShowTxtActivity.jumpShowTxtActivity(activity!!, 1)
            }
            R.id.privacyPolicyTv -> {
                ShowTxtActivity.jumpShowTxtActivity(activity!!, 0)
            }
            R.id.openVipBtn -> {
                PayActivity.jumpPayActivity(activity!!)
            }
            R.id.logOutBtn -> {
                // The user rows are deleted before null is posted. The observer then redraws the
                // guest state, and the token is cleared both in UserShared storage and in
                // ApiSource's static field.
                launch(Dispatchers.IO) {
                    viewModel.userDao()?.deleteAllUsers()
                    withContext(Dispatchers.Main) {
                        viewModel.setLiveData(null)
                        UserShared.setToken("")
                        ApiSource.sTOKEN = ""
                        ToastUtils.showShort("退出成功")
                    }
                }
            }
            // The negative button has a null listener, so it only closes the dialog. The positive
            // button runs the same cleanup as logout but shows a long toast from a string
            // resource.
            R.id.exit_number ->
                AlertDialog.Builder(context)
                        .setTitle(getString(R.string.tips))
                        .setMessage(getString(R.string.exit_number_content))
                        .setNegativeButton(getString(R.string.continue_to_use), null)
                        .setPositiveButton(getString(R.string.confirm_to_exit)) { dialog, which ->
                            launch(Dispatchers.IO) {
                                viewModel.userDao()?.deleteAllUsers()
                                withContext(Dispatchers.Main) {
                                    viewModel.setLiveData(null)
                                    UserShared.setToken("")
                                    ApiSource.sTOKEN = ""
                                    ToastUtils.showLong(getString(R.string.exit_success))
                                }
                            }
                        }
                        .show()
            R.id.shareTv -> {
                CommUtil.jumpMarkDetail(activity!!)
            }
            R.id.avater -> {
                // Only guests are sent to login; a tap on the avatar of a logged-in user does
                // nothing.
                if (!mHasLogin) {
                    startActivity(Intent(context, LoginActivity::class.java))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The app's package name is passed as the channel name, and the reloaded state comes back
        // through the observed live data, not as a return value.
        var channelName = getApp().packageName
        viewModel.loadNewUserState(channelName)
    }

    companion object {

        private val VIP_EXPIRED = "EXPIRED"
        private val VIP_NORMAL = "NORMAL"
        private val VIP_NONE = "NONE"

        /**
         * Attaches an empty arguments bundle, since the fragment reads no arguments.
         */
        fun newInstance(): UserFragment {
            val args = Bundle()
            val fragment = UserFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
