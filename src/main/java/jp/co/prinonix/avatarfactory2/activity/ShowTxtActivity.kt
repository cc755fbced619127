/*
 * Shows either the privacy policy or the service terms as a web page, chosen by the int extra
 * "KEY_TYPE" that jumpShowTxtActivity sets. A value of 0, which is also the result when the extra
 * is missing, selects the privacy policy. A value of 1 selects the service terms. Any other value
 * shows the service-terms title but loads no page.
 */
package jp.co.prinonix.avatarfactory2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.software.base.util.StatusBarUtil

import jp.co.prinonix.avatarfactory2.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class ShowTxtActivity : FragmentActivity(), CoroutineScope by MainScope() {
    companion object {
        private const val PRIVACY_POLICY = "https://gw.avatar-studio.example/privacy_policy.html"
        private const val SERVICE_TERM = "http://www.avatar-studio.example/service_term.html"
        const val FLAG_AGREEMENT_NAME = "user_agreement.txt"
        const val FLAG_PRIVACY_NAME = "privacy_policy.txt"

        /**
         * The "KEY_TYPE" key written here must match the one read in initData.
         */
        fun jumpShowTxtActivity(context: Context, flag: Int) {
            val intent = Intent(context, ShowTxtActivity::class.java).apply {
                putExtra("KEY_TYPE", flag)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_txt)
        StatusBarUtil.setRootViewFitsSystemWindows(this, true)
        StatusBarUtil.transparencyBar(this)
        StatusBarUtil.setStatusBarColor(this, android.R.color.white)
        StatusBarUtil.StatusBarLightMode(this)
        initData()
    }

    private fun initData() {
        // A missing extra reads as 0, so the privacy policy is shown.
        val type = intent.getIntExtra("KEY_TYPE", 0)
        // Every value except 0 gets the service-terms title; for example, 2 shows that title while
        // the WebView stays blank.
        val titleStr =
                if (type == 0) getString(R.string.privacy_policy) else getString(R.string.service_term)
        findViewById<TextView>(R.id.titleTv).apply {
            text = titleStr
        }
        findViewById<ImageView>(R.id.backIv).apply {
            setOnClickListener {
                onBackPressed()
            }
        }
        //user_agreement
        if (type == 1) {
            // The page loads with the WebView's current settings, as no settings are changed here.
            findViewById<WebView>(R.id.webView).run {
                loadUrl(SERVICE_TERM)
            }
        } else if (type == 0) {
            findViewById<WebView>(R.id.webView).run {
                loadUrl(PRIVACY_POLICY)
            }
        }

    }
}
