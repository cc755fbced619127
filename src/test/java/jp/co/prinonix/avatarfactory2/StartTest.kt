/*
 * Covers the splash screen: the privacy dialog on first start, its links, its agree and cancel
 * buttons, the home key ending the process, and a later start without the dialog. privacyDialog
 * waits 700 ms of looper time before looking up the dialog fragment by
 * PrivacypolicyDialogFragment's simple name. Agreeing clears the first-login flag and sets up the
 * API call adapter, then opens the editor with 15 layers. Cancelling finishes the splash with the
 * flag still set and starts nothing. The home-key test installs a SecurityManager that records and
 * refuses System.exit, so the exit status can be checked without ending the JVM.
 */
package jp.co.prinonix.avatarfactory2

import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.software.network.ApiSource
import jp.co.prinonix.avatarfactory2.activity.ShowTxtActivity
import jp.co.prinonix.avatarfactory2.fragment.PrivacypolicyDialogFragment
import jp.co.prinonix.avatarfactory2.utils.LocalShared
import jp.co.prinonix.avatarfactory2.utils.TTAdManagerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The first start with its privacy dialog, and later starts. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun privacyDialog(splash: MainActivity): DialogFragment {
        // The dialog is shown after a delay, so the lookup waits for it; the cast fails if no
        // dialog was added by then.
        TestSupport.idle(700)
        return splash.supportFragmentManager.findFragmentByTag(PrivacypolicyDialogFragment::class.java.simpleName) as DialogFragment
    }

    @Test
    fun firstStartAgreeSetsUpTheAppAndOpensTheEditor() {
        TestSupport.startServer()
        val splash = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = privacyDialog(splash)
        assertTrue(dialog.dialog!!.isShowing)
        dialog.requireView().findViewById<TextView>(R.id.confirmBtn).performClick()
        TestSupport.idle()
        assertFalse(LocalShared.getFirstLogin())
        assertNotNull(ApiSource.callAdapterInstance)
        // The ad manager holder is fetched after agreeing, to check it is usable once start-up has
        // run.
        TTAdManagerHolder.get()
        val editor = TestSupport.next<AvatarFactory2>()!!
        // The editor's layer list holds 15 entries after the first start.
        assertEquals(15, MainBaseActionActivity.mMyList.size)
        assertTrue(splash.isFinishing)
        assertNotNull(editor.mImageMyShow!!.drawable)
    }

    @Test
    fun privacyTextOpensTermsByItsLinkAndThePolicyElsewhere() {
        val splash = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val content = privacyDialog(splash).requireView().findViewById<TextView>(R.id.content)
        val text = content.text as android.text.Spanned
        // Exactly one clickable span is expected, covering the terms text; clicking it opens
        // ShowTxtActivity with type 1.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())
        link.onClick(content)
        var started = shadowOf(TestSupport.app()).nextStartedActivity
        assertEquals(ShowTxtActivity::class.java.name, started.component!!.className)
        assertEquals(1, started.getIntExtra("KEY_TYPE", -1))
        // The view is enabled before a click outside the link, which opens ShowTxtActivity with
        // type 0.
        content.isEnabled = true
        content.performClick()
        started = shadowOf(TestSupport.app()).nextStartedActivity
        assertEquals(0, started.getIntExtra("KEY_TYPE", -1))
    }

    @Test
    fun firstStartCancelClosesTheApp() {
        val splash = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        privacyDialog(splash).requireView().findViewById<TextView>(R.id.cancelBtn).performClick()
        TestSupport.idle()
        assertTrue(splash.isFinishing)
        // Cancelling keeps the first-login flag, so the dialog shows again next start, and no
        // activity is started.
        assertTrue(LocalShared.getFirstLogin())
        assertNull(shadowOf(TestSupport.app()).nextStartedActivity)
    }

    @Test
    fun homeOnTheSplashEndsTheApp() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val exits = ArrayList<Int>()
        // This SecurityManager allows every permission except exit, which it records and turns
        // into an exception, so the test JVM keeps running.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) {
                exits.add(status)
                throw SecurityException("exit")
            }
        })
        try {
            TestSupport.app().sendBroadcast(android.content.Intent(android.content.Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
            // runCatching absorbs the SecurityException thrown by the exit inside the looper task.
            runCatching { TestSupport.idle() }
        } finally {
            // Removed in finally so later tests do not run under it.
            System.setSecurityManager(null)
        }
        // The home-key broadcast leads to exactly one exit attempt, with status 0.
        assertEquals(listOf(0), exits)
    }

    @Test
    fun laterStartSkipsTheDialogAndGoesOnPastTheMissingSplashAd() {
        TestSupport.startServer()
        LocalShared.setFirstLogin(false)
        LocalShared.setSplashAdSwitch(true)
        // initConfig runs after the settings change, so start-up reads the later-start flag and
        // the splash ad switch.
        TestSupport.app().initConfig()
        val splash = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.idle(700)
        // An empty fragment list means the privacy dialog was skipped.
        assertTrue(splash.supportFragmentManager.fragments.isEmpty())
        // No splash ad is shown, yet the editor still opens and the splash finishes.
        assertNotNull(TestSupport.next<AvatarFactory2>())
        assertTrue(splash.isFinishing)
    }
}
