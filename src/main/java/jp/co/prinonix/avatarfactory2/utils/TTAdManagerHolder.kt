/*
 * Initializes the ByteDance TTAdSdk once per process and hands out its TTAdManager. init must run
 * before get, which throws a RuntimeException while sInit is unset. The flag is set right after
 * TTAdSdk.init is called, not in the callback, so get returns a manager even if initialization
 * later fails; a failure is only logged.
 */
package jp.co.prinonix.avatarfactory2.utils

import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

object TTAdManagerHolder {
    private var sInit = false
    fun get(): TTAdManager {
        if (!sInit) {
            throw RuntimeException("TTAdSdk is not init, please check.")
        }
        return TTAdSdk.getAdManager()
    }

    /**
     * Repeated calls do nothing after the first, because doInit checks sInit.
     */
    fun init(context: Context) {
        doInit(context)
    }

    //接入网盟广告sdk的初始化操作，只初始化一次
    private fun doInit(context: Context) {
        if (!sInit) {
            // success does nothing and fail only logs code and message under the avatar tag;
            // neither one changes sInit.
            TTAdSdk.init(context, buildConfig(context), object : TTAdSdk.InitCallback {
                override fun success() {
                }

                override fun fail(code: Int, msg: String?) {
                    Log.e("avatar", "init ad sdk, code: $code, msg: $msg")
                }
            })
            sInit = true;

        }
    }

    private fun buildConfig(context: Context): TTAdConfig {
        // Builds the SDK configuration once per process, with the app name taken from the
        // installed package.
        return TTAdConfig.Builder()
            .appId("YOUR_TT_AD_APP_ID")
            .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
            .appName(AppUtils.getAppName())
            .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)//落地页主题
            .allowShowNotify(true) //是否允许sdk展示通知栏提示
            .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
            .debug(false) //是否打开调试日志
            .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI) //允许直接下载的网络状态集合
            .supportMultiProcess(true)//是否支持多进程，true支持
            .build()
    }
}
