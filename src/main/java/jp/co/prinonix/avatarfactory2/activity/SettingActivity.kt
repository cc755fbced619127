/*
 * Settings screen with a white light status bar, the app version, links to the service terms and
 * privacy policy pages, and a feedback entry. It also has an update row that shows a progress
 * dialog for one second and then reports that the app is already current. A footer names a QQ
 * group and copies its number on tap. Coroutines run in a MainScope that onDestroy cancels, so a
 * pending update delay never reaches a destroyed activity.
 */
package jp.co.prinonix.avatarfactory2.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.software.base.util.StatusBarUtil

import jp.co.prinonix.avatarfactory2.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingActivity : FragmentActivity(), CoroutineScope by MainScope() {

    companion object {
        /**
         * This group number is both shown in the footer text and copied by its click handler.
         */
        private const val QQ_CHAT = "123456789"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        StatusBarUtil.setRootViewFitsSystemWindows(this, true)
        StatusBarUtil.transparencyBar(this)
        StatusBarUtil.setStatusBarColor(this, android.R.color.white)
        StatusBarUtil.StatusBarLightMode(this)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the update row's delayed dismiss once the activity is gone.
        cancel()
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        findViewById<TextView>(R.id.titleTv).apply {
            text = "设置"
        }
        findViewById<ImageView>(R.id.backIv).apply {
            setOnClickListener {
                onBackPressed()
            }
        }
        findViewById<TextView>(R.id.size1).apply {
            // Example: a version name of 1.4.2 shows as "v1.4.2".
            text = "v${AppUtils.getAppVersionName()}"
        }
        findViewById<TextView>(R.id.tv2).apply {
            setOnClickListener {
                // ShowTxtActivity reads this flag: 1 loads the service terms and 0 loads the
                // privacy policy, matching the handler below.
                ShowTxtActivity.jumpShowTxtActivity(this@SettingActivity, 1)
            }
        }
        findViewById<TextView>(R.id.tv3).apply {
            setOnClickListener {
                ShowTxtActivity.jumpShowTxtActivity(this@SettingActivity, 0)
            }
        }

        findViewById<TextView>(R.id.tv5).apply {
            setOnClickListener {
                // The dialog is created here so the coroutine below can dismiss the same instance.
                val progressDialog = ProgressDialog.show(
                    this@SettingActivity, "提示", "版本更新中..."
                )
                // The one-second wait runs off the main thread, and the switch back to Main is
                // required before touching the dialog or showing a toast.
                launch(Dispatchers.IO) {
                    delay(1000)
                    withContext(Dispatchers.Main) {
                        // Skips the dismiss while the activity is finishing; after onDestroy
                        // cancels the scope, the block does not run at all.
                        if (isFinishing) return@withContext
                        progressDialog.dismiss()
                        ToastUtils.showShort("当前已是最新版本")

                    }
                }
            }
        }

        findViewById<TextView>(R.id.feedbackTv).apply {
            setOnClickListener {
                startActivity(Intent(this@SettingActivity, FeedbackActivity::class.java))
            }
        }

        findViewById<TextView>(R.id.footerTv).apply {
            // Builds grey prompt text, then the group number in blue, then grey closing text.
            text = Html.fromHtml(
                "<font color=#7D8898>产品使用过程中遇到问题，请加入QQ群</font>${
                    String.format(
                        "<font color=#357FFF>%s</font>",
                        QQ_CHAT
                    )
                }<font color=#7D8898>进行反馈，我们将竭诚为你服务</font>"
            )
        }

        // The same footer view is looked up again only to attach the copy-to-clipboard tap.
        findViewById<TextView>(R.id.footerTv).apply {
            setOnClickListener {
                ClipboardUtils.copyText(QQ_CHAT)
                ToastUtils.showShort("已复制到剪切板")
            }
        }

    }
}
