/*
 * Signs the user in through QQ or WeChat once the privacy checkbox is ticked, saves the returned
 * account and closes with RESULT_OK. QQ goes through UMShareAPI: getPlatformInfo reports the
 * profile to authListener, which posts a QQ login request on the IO dispatcher. WeChat sends a
 * SendAuth request, and a local broadcast with action wxLoginAction carrying a code starts
 * wxLoginRequest. Both paths end in handleLoginResult, whose insertUser call makes the observer
 * set in initData finish the activity; failures dismiss the progress dialog and show a toast
 * instead.
 */
package jp.co.prinonix.avatarfactory2.activity

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.software.base.BaseActivity
import com.software.network.ApiSource
import com.software.network.Repository
import com.software.network.pojo.LoginParam
import com.software.network.pojo.LoginResult
import com.software.network.pojo.QQLoginParam
import com.software.network.pojo.TokenParam
import com.software.network.pojo.User
import com.software.network.pojo.UserInfoParam
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import jp.co.prinonix.avatarfactory2.R
import jp.co.prinonix.avatarfactory2.entity.UserEntity
import jp.co.prinonix.avatarfactory2.utils.AppUtil
import jp.co.prinonix.avatarfactory2.utils.SpanTextUtils
import jp.co.prinonix.avatarfactory2.utils.UserShared
import jp.co.prinonix.avatarfactory2.viewmodel.UserViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import timber.log.Timber

class LoginActivity : BaseActivity() {

    /**
     * Assigned in initData before any button can start a login; its LiveData emission, not
     * handleLoginResult, is what ends the activity after success.
     */
    private lateinit var viewModel: UserViewModel
    /**
     * Set in initData; the click listeners use it to check whether QQ or WeChat is installed and
     * to request the QQ profile.
     */
    private var mShareAPI: UMShareAPI? = null
    /**
     * Registered in initData and unregistered in onDestroy; an intent without a wx_code extra is
     * ignored, otherwise the code goes straight to wxLoginRequest.
     */
    private val mWxLoginReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.let {
                it.getStringExtra("wx_code")?.let {wxCode->
                    wxLoginRequest(wxCode)
                }
            }
        }
    }

    /**
     * Created on the first wxLogin call and reused by later calls.
     */
    private var mWxApi: IWXAPI? = null

    override fun bindLayout(): Int {
        return R.layout.activity_login
    }



    /**
     * The receiver and share config are set up here, before the user can tap a button, and the
     * observer is attached in the same pass so a saved user finishes the activity.
     */
    override fun initData() {
        mShareAPI = UMShareAPI.get(this)
        val filter = IntentFilter("wxLoginAction")
        LocalBroadcastManager.getInstance(this).registerReceiver(mWxLoginReceiver, filter)
        //此处会自动唤起授权，不必手动调用授权
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        mShareAPI?.setShareConfig(config)

        findViewById<TextView>(R.id.qqTv).setOnClickListener {
            // Both buttons refuse to start a login until the privacy checkbox is ticked and show a
            // toast instead.
            if (!isLoginAgreeChecked){
                getApp().showToast(R.string.login_with_agree_check)
                return@setOnClickListener
            }

            // When QQ is installed, getPlatformInfo reports back through authListener; otherwise a
            // toast asks the user to install it.
            if (mShareAPI?.isInstall(this, SHARE_MEDIA.QQ)!!) {
                mShareAPI?.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener)
            } else {
                ToastUtils.showShort("请先安装QQ客户端")
            }
        }

        findViewById<TextView>(R.id.weixinTv).setOnClickListener {
            if (!isLoginAgreeChecked){
                getApp().showToast(R.string.login_with_agree_check)
                return@setOnClickListener
            }
            // Only the UMShareAPI install check runs here; wxLogin checks again through the WeChat
            // SDK before sending its request.
            if (mShareAPI?.isInstall(this, SHARE_MEDIA.WEIXIN)!!) {
                wxLogin()
            } else {
                ToastUtils.showShort("请先安装微信客户端")
            }
        }
        viewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        // Any non-null UserEntity ends the flow: the loading dialog is dismissed and the activity
        // finishes with RESULT_OK and an empty intent. A null emission is ignored.
        viewModel.getLiveData().observe(this, Observer<UserEntity> {
                if (it != null) {
                    mLoadingDialog?.dismiss()
                    Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show()
                    val data = Intent()
                    setResult(Activity.RESULT_OK,data)
                    finish()
                }
        })

        initPrivacy()

    }

    private fun initPrivacy() {
        val textView = findViewById<TextView>(R.id.login_hint)
        // LinkMovementMethod lets link spans in the text respond to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = SpanTextUtils.makeSpan(this, R.string.login_privacy, ContextCompat.getColor(this,R.color.gray_76))
    }


    /**
     * Read on each access, so it reflects the checkbox state at click time; a missing checkbox
     * counts as not ticked.
     */
    private val isLoginAgreeChecked get() = findViewById<CheckBox>(R.id.login_agree_privacy)?.isChecked ?:false



    private var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA) {
            Timber.d("onStart")
        }

        // A progress dialog is shown first; with an empty data map no request is sent.
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            Timber.d("onComplete data: %s", data)
            val dialog = onCreateDialog(getPROGRESS_DIALOG())
            dialog!!.show()
            if (!data.isEmpty()) {
                // Wrapping the map in a JSONObject makes optString return an empty string for an
                // absent key instead of null.
                val obj = JSONObject(data)
                val user = User()
                /***信息上传***  */user.country =
                    obj.optString("country")
                user.uid = obj.optString("uid")
                user.name =
                    obj.optString("name")
                user.city =
                    obj.optString("city")
                user.openid =
                    obj.optString("openid")
                user.language =
                    obj.optString("language")
                user.profile_image_url =
                    obj.optString("profile_image_url")
                user.accessToken =
                    obj.optString("accessToken")
                user.province =
                    obj.optString("province")
                user.screen_name =
                    obj.optString("screen_name")
                user.expiration =
                    obj.optString("expiration")
                user.refreshToken =
                    obj.optString("refreshToken")
                user.gender =
                    obj.optString("gender")

                launch(Dispatchers.IO) {
                    val tokenParam = TokenParam()
                    tokenParam.access_token = user.accessToken
                    tokenParam.refresh_token = user.refreshToken
                    tokenParam.expires_in = "7200"
                    tokenParam.openid = user.openid
                    tokenParam.unoinid = user.uid
                    tokenParam.scope = SCOPE

                    val userInfoParam = UserInfoParam()
                    userInfoParam.openid = user.openid
                    userInfoParam.nickname = user.name
                    // Only an exact match of 男 maps to 1; any other value, including a missing
                    // gender, maps to 2.
                    userInfoParam.sex = if (user.gender == "男") 1 else 2
                    userInfoParam.province = user.province
                    userInfoParam.city = user.city
                    userInfoParam.country = user.country
                    userInfoParam.headimgurl = user.profile_image_url

                    val loginParam = LoginParam()
                    var result: LoginResult? = null
                    // Only WEIXIN and QQ are handled; for any other platform result stays null and
                    // handleLoginResult reports a server error.
                    when (platform) {
                        SHARE_MEDIA.WEIXIN -> {
                            Timber.d("微信登录")
                            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(loginParam))
                            // Awaited at once, so the request runs in sequence within this
                            // coroutine.
                            result = async {
                                Repository.login(requestBody)
                            }.await()
                        }
                        SHARE_MEDIA.QQ -> {
                            Timber.d("QQ登录")
                            val qqLoginParam = QQLoginParam()
                            qqLoginParam.access_token = user.accessToken
                            qqLoginParam.openid = user.openid
                            qqLoginParam.expiresIn = 7200
                            qqLoginParam.packageName = AppUtils.getAppPackageName()
                            qqLoginParam.systemInfo = AppUtil.getSystemInfo()
                            // The QQ body carries the access token and openid from the profile
                            // plus package name and system info, serialized by Gson as JSON.
                            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(qqLoginParam))
                            result = async {
                                Repository.qqLogin(requestBody)
                            }.await()
                        }
                    }

                    handleLoginResult(result, user, dialog)
                }


            }
        }

        // Errors and cancellations only log and toast; no login request is sent.
        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            Timber.d("onError")
            Toast.makeText(UMSLEnvelopeBuild.mContext, "失败：" + t.message, Toast.LENGTH_LONG).show()
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            Timber.d("onCancel")
            Toast.makeText(UMSLEnvelopeBuild.mContext, "取消了", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * wx登录
     */
    private fun wxLogin() {
        // The API object is built once, but registerApp is repeated on every call before the
        // install check.
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
            mWxApi?.registerApp("YOUR_WECHAT_APP_ID")
        }
        mWxApi!!.registerApp("YOUR_WECHAT_APP_ID")
        if (!mWxApi!!.isWXAppInstalled) {
            Toast.makeText(this, "您还没有安装微信，请选择其他方式登录或者安装微信！", Toast.LENGTH_SHORT).show()
            return
        }
        // The scope and fixed state go to the WeChat client; the resulting code is then handled by
        // mWxLoginReceiver when the wxLoginAction broadcast arrives.
        val req = SendAuth.Req()
        req.scope = SCOPE
        req.state = "videono_wx_login"
        mWxApi!!.sendReq(req)
    }


    /**
     * wx登录异步加载
     */
    fun wxLoginRequest(code: String) {
        var dialog: Dialog? = null
        // No dialog is shown once the activity is finishing, so finalDialog may be null and later
        // dismiss calls use safe calls.
        if (!isFinishing) {
            dialog = onCreateDialog(getPROGRESS_DIALOG())
            dialog!!.show()
        }
        val finalDialog = dialog
        launch(Dispatchers.IO) {
            // A blank User is passed on; handleLoginResult fills in the token and profile from the
            // server response.
            val user = User()

            val loginParam = LoginParam()
            loginParam.code = code
            loginParam.packageName = AppUtils.getAppPackageName()
            loginParam.systemInfo = AppUtil.getSystemInfo()
            Timber.d("微信登录")
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(loginParam))
            val result = async {
                Repository.login(requestBody)
            }.await()

            handleLoginResult(result, user, finalDialog)
        }
    }

    /**
     * Called on the IO dispatcher, so UI work is switched to Main explicitly. A null result means
     * no usable response; a result with a null or empty token is a failure and its message is
     * shown; a non-empty token is a success. On success no dialog is dismissed here; the observer
     * in initData does that and finishes the activity.
     */
    suspend fun handleLoginResult(result: LoginResult?, user: User, finalDialog: Dialog?){
        if (result == null) {
            withContext(Dispatchers.Main){
                finalDialog?.dismiss()
                getApp().showToast("服务器异常")
            }
            return
        } else if (!TextUtils.isEmpty(result.data?.token)) {
            user.token = result.data?.token
            // Profile fields from the server's folk object overwrite those taken from the SDK; if
            // folk is null only the token is added to the user.
            result.data?.folk?.let {
                user.vipLevel = it.vipLevel
                user.hasExpired = it.hasExpired
                user.expireTime = it.expireTime
                user.name = it.nickname
                user.gender = it.gender
                user.profile_image_url = it.portrait
            }
            // The token is stored in UserShared and ApiSource.sTOKEN before insertUser, so both
            // are set by the time the observer finishes the activity.
            UserShared.setToken(user.token!!)
            ApiSource.sTOKEN = user.token.toString()
            viewModel.insertUser(UserEntity.valueOf(user))
        } else {
            withContext(Dispatchers.Main) {
                finalDialog?.dismiss()
                getApp().showToast("登录失败: ${result.message}")
            }
        }
    }

    /**
     * Forwarding lets the UMeng SDK receive results of activities it launched, such as QQ
     * authorization, before it calls authListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val umShareAPI = UMShareAPI.get(this)
        umShareAPI.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Undoes the receiver registration from initData and releases the share API.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mWxLoginReceiver)
        UMShareAPI.get(this).release()
    }

    companion object {
        /**
         * Used as the scope in both the WeChat auth request and the token parameters.
         */
        const val SCOPE = "snsapi_userinfo"
    }
}
