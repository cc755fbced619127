/*
 * Runs the launch screen: on first run it shows a privacy-policy dialog, and on later runs it goes
 * to an optional splash ad before handing over to AvatarFactory2. Most paths reach check(), which
 * calls jmpAct(). jmpAct() clears the first-run flag, runs the app's config setup and then either
 * loads the ad or starts the main activity. The ad's error, timeout, skip, time-over and
 * unusable-view callbacks all call check(), so once the flag is cleared the next pass ends in
 * launchMain(). While the activity is resumed, a broadcast receiver ends the process when the Home
 * key closes system dialogs.
 */
package jp.co.prinonix.avatarfactory2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd

import jp.co.prinonix.avatarfactory2.fragment.PrivacypolicyDialogFragment
import jp.co.prinonix.avatarfactory2.utils.LocalShared
import jp.co.prinonix.avatarfactory2.utils.TTAdManagerHolder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class MainActivity : FragmentActivity(), CoroutineScope by MainScope() {
    companion object {
        /**
         * Passed as the timeout argument of loadSplashAd(); if no ad arrives in time, onTimeout()
         * sends control to check().
         */
        private const val AD_TIME_OUT = 3000

        /**
         * These are compared against the reason extra of ACTION_CLOSE_SYSTEM_DIALOGS broadcasts,
         * and only the Home key value leads to any action.
         */
        private const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
        private const val SYSTEM_DIALOG_REASON_KEY = "reason"
        private const val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"
        private const val SYSTEM_DIALOG_REASON_LOCK = "lock"
        private const val SYSTEM_DIALOG_REASON_ASSIST = "assist"
    }
    // Each instance keeps its own receiver, so a finished splash is not held for the whole process.
    private var mHomeKeyReceiver: HomeKeyReceiver? = null
    /**
     * Holds the splash ad view. It is set in onCreate() before any ad load, so loadSplashAd() can
     * rely on it.
     */
    lateinit var mSplashContainer: FrameLayout
    /**
     * Created anew inside loadSplashAd() each time it runs; reading it before then throws because
     * it is lateinit.
     */
    private lateinit var mTTAdNative: TTAdNative

    /**
     * Turns the first-run flag off before anything else, so a later call from an ad callback takes
     * the else branch. For example, on first run with ads on, the ad loads and then errors;
     * check() calls jmpAct() again, the flag is now false, and launchMain() runs.
     */
    fun jmpAct(){
        if (LocalShared.getFirstLogin()) {
            LocalShared.setFirstLogin(false)
            (application as App).initConfig()
            if (LocalShared.getSplashAdSwitch()) {
                loadSplashAd()
            } else {
                launchMain()
            }
        }else{
            launchMain()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // When an existing task is only brought back to the front, this activity closes at once
        // instead of replaying the splash.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        setContentView(R.layout.act_fmain)
        mSplashContainer = findViewById(R.id.splash_container)

        if (LocalShared.getFirstLogin()) {
            // Waits half a second off the main thread, then builds and adds the dialog on the main
            // thread; the coroutine lives in this activity's MainScope.
            launch(Dispatchers.IO) {
                delay(500)
                withContext(Dispatchers.Main) {
                    val dialogFragment = PrivacypolicyDialogFragment()

                    // commitAllowingStateLoss lets the add go through even if the activity state
                    // has already been saved.
                    supportFragmentManager.beginTransaction().add(dialogFragment, PrivacypolicyDialogFragment::class.java.simpleName).commitAllowingStateLoss()

                    // Only the dialog's click starts jmpAct(), so on first run nothing moves on
                    // until the user responds.
                    dialogFragment.setOnClickListener {
                        jmpAct()
                    }
                }
            }
        } else {
            // Not first run, so jmpAct() would only call launchMain(). The no-ad case goes through
            // check() so nothing starts if the activity is already finishing.
            if (LocalShared.getSplashAdSwitch()) {
                loadSplashAd()
            } else {
                check()
            }
        }
    }

    private fun launchMain() {
        val intent = Intent()
        intent.setClass(this, AvatarFactory2::class.java)
        startActivity(intent)
        // Finishing here is what makes later check() calls return early.
        finish()
    }

    private fun loadSplashAd() {
        //创建TTAdNative对象,createAdNative(Context context) banner广告context需要传入Activity对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
        //创建广告请求参数AdSlot,具体参数含义参考文档
        val adSlot = AdSlot.Builder()
            .setCodeId("887404005")
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build()

        mTTAdNative.loadSplashAd(adSlot, object :TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String?) {
                android.util.Log.e("avatar", "loadSplashAd onError msg: $message code: $code, check...")
                check()
            }

            @MainThread
            override fun onTimeout() {
                check()
            }

            override fun onSplashAdLoad(ad: TTSplashAd?) {
                if (ad == null) {
                    check()
                    return
                }
                //获取SplashView
                val view: View? = ad.splashView
                // If the ad has no view or the activity is already closing, the ad is dropped and
                // the flow continues through check().
                if (view != null && !isFinishing) {
                    //把SplashView 添加到ViewGroup中,注意开屏广告view：width与height建议设置为MATCH_PARENT
                    mSplashContainer.removeAllViews()
                    mSplashContainer.addView(view)
                    //设置广告互动监听回调
                    ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                      override fun onAdClicked(view: View, type: Int) {
                          Timber.d("onAdClicked")
                      }
                      override fun onAdShow(view: View, type: Int) {
                          Timber.d("onAdShow")
                      }
                      override fun onAdSkip() {
                          check()
                      }
                      override fun onAdTimeOver() {
                          check()
                      }
                  });
                    // Download-type ads get a listener that only logs; hasShow limits the
                    // active-download log to the first progress callback.
                    if (ad.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ad.setDownloadListener(object : TTAppDownloadListener {
                            var hasShow: Boolean = false
                            override fun onIdle() {
                            }
                            override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                                if (!hasShow) {
                                    Timber.d("onDownloadActive")
                                    hasShow = true
                                }
                            }
                            override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                                Timber.d("onDownloadPaused")
                            }
                            override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                                Timber.d("onDownloadFailed")
                            }
                            override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                                Timber.d("onDownloadFinished")
                            }
                            override fun onInstalled(fileName: String?, appName: String?) {
                                Timber.d("onInstalled")
                            }
                        })
                    }
                } else {
                    check()
                }
            }
        }, AD_TIME_OUT)
    }

    inner class HomeKeyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
                when (reason) {
                    SYSTEM_DIALOG_REASON_HOME_KEY -> {
                        // Pressing Home ends the whole process instead of only leaving the
                        // activity; the other reasons are ignored.
                        System.exit(0)
                    }
                    SYSTEM_DIALOG_REASON_RECENT_APPS -> {
                    }
                    SYSTEM_DIALOG_REASON_LOCK -> {
                    }
                    SYSTEM_DIALOG_REASON_ASSIST -> {

                    }
                }

            }
        }


    }

    /**
     * Monitor Home Key
     * @param context
     */
    private fun registerHomeKeyReceiver(context: Context) {
        // A new receiver is made on every resume, and the field keeps the latest one so onPause
        // can unregister it.
        mHomeKeyReceiver = HomeKeyReceiver()
        val iFilter = IntentFilter()
        iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        context.registerReceiver(mHomeKeyReceiver, iFilter)
    }

    /**
     * Unregister Home Key
     * @param context
     */
    private fun unregisterHomeKeyReceiver(context: Context) {
        // The field is null before the first onResume, and then nothing is unregistered.
        mHomeKeyReceiver?.let {
            context.unregisterReceiver(it)
        }
    }

    /**
     * Registering here and unregistering in onPause keeps the Home-key exit active only while this
     * screen is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        registerHomeKeyReceiver(this)
    }

    override fun onPause() {
        super.onPause()
        unregisterHomeKeyReceiver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the first-run dialog's delayed launch once the activity is gone.
        cancel()
    }


    fun check(){
        // After Back (or an earlier launchMain()) the activity is finishing and nothing is started.
        if (isFinishing) return
        jmpAct()
    }
}
