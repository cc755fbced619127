/*
 * Drives the app through Robolectric to check two server round trips: feedback sent from the user
 * centre, and the ad switches the editor fetches when it opens. The feedback tests reach the
 * screen through the user-centre menu, fill the content and phone fields, tap submit, then wait a
 * second of looper time before checking the toast and whether the screen finished. The
 * server-error case points ApiSource.baseUrl at a closed local port. It re-runs initConfig before
 * and after the change so the app's client follows the address, and a finally block restores it.
 * The ad test reads the switches stored in LocalShared, then reopens the editor with a VIP user
 * stored in Room.
 */
package jp.co.prinonix.avatarfactory2

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.software.network.ApiSource
import jp.co.prinonix.avatarfactory2.activity.FeedbackActivity
import jp.co.prinonix.avatarfactory2.dao.AppRoomDatabase
import jp.co.prinonix.avatarfactory2.entity.UserEntity
import jp.co.prinonix.avatarfactory2.utils.LocalShared
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket

/** The editor's ad switches from the server, and feedback from the user centre. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    /** Editor, menu, Settings (the user centre), Feedback. */
    private fun feedbackScreen(): FeedbackActivity {
        val userCentre = TestSupport.openUserCentre()
        userCentre.findViewById<View>(R.id.feedbackTv).performClick()
        return TestSupport.next<FeedbackActivity>()!!
    }

    /**
     * Both fields are set even when phone is blank, so text left by an earlier submit on the same
     * screen is replaced. The 1000 ms idle gives the asynchronous request time to answer before
     * callers read the toast.
     */
    private fun submit(screen: FeedbackActivity, content: String, phone: String = "") {
        screen.findViewById<EditText>(R.id.contentEt).setText(content)
        screen.findViewById<EditText>(R.id.phoneEt).setText(phone)
        screen.findViewById<View>(R.id.feedBackBtn).performClick()
        TestSupport.idle(1000)
    }

    @Test
    fun feedbackFromTheUserCentreIsStoredOnTheServerAndClosesTheScreen() {
        val screen = feedbackScreen()
        assertEquals("意见反馈", screen.findViewById<TextView>(R.id.titleTv).text.toString())
        // The nanoTime suffix makes the text unique, so the single() lookup in the shared log
        // matches only this run's line even if earlier tests appended feedback.
        val content = "头像很好看 ${System.nanoTime()}"
        // The content is padded with spaces, and the assertion below expects the bare content, so
        // the stored record must hold it trimmed.
        submit(screen, "  $content  ", "13800000000")
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        // The log under TestSupport.dataDir holds one line per feedback request; single() fails if
        // no line or several lines contain this content.
        val stored = File(TestSupport.dataDir, "feedback.log").readLines().single { it.contains(content) }
        // The line is passed as the failure message, so a mismatch in field order or values shows
        // the whole stored record.
        assertTrue(stored, stored.contains("\"content\":\"$content\",\"phone\":\"13800000000\",\"packageName\":\"${screen.packageName}\""))
    }

    @Test
    fun emptyFeedbackAsksForTextAndWithoutServerItSaysServerError() {
        val screen = feedbackScreen()
        submit(screen, "   ")
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
        assertEquals("请输入反馈的内容", toast.text.toString())
        // A blank submit leaves the screen open, which lets the same screen be reused for the
        // server-error case below.
        assertFalse(screen.isFinishing)

        val server = ApiSource.baseUrl
        // ServerSocket(0) takes a free port, and use closes it at once, so the URL names a port
        // with nothing listening and the request cannot connect.
        ApiSource.baseUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        try {
            // initConfig runs after baseUrl changes so the client picks up the new address;
            // without it the request would still reach the working server.
            TestSupport.app().initConfig()
            submit(screen, "没有服务器")
            assertEquals("服务器异常", ShadowToast.getTextOfLatestToast())
            assertFalse(screen.isFinishing)
        } finally {
            ApiSource.baseUrl = server
            // Restored in finally so a failing assertion does not leave later tests pointed at a
            // dead port.
            TestSupport.app().initConfig()
        }
    }

    @Test
    fun editorStoresTheServersAdSwitchesAndShowsTheBannerSlotOnlyToANonVipUser() {
        val editor = TestSupport.openEditor()
        // stubs/server/ad_switches.properties: haoping=1, banner=1, jili=1, qidongye=0
        assertEquals(listOf(true, true, true, false), listOf(LocalShared.getHpSwitch(), LocalShared.getBannerAdSwitch(),
            LocalShared.getPraiseAdSwitch(), LocalShared.getSplashAdSwitch()))
        // For a non-VIP user the slot is visible but has no child view.
        val slot = editor.findViewById<FrameLayout>(R.id.adContainer)
        assertEquals(View.VISIBLE, slot.visibility)
        assertEquals(0, slot.childCount)

        val dao = AppRoomDatabase.getDatabase(TestSupport.app())!!.userDao()
        // A VIP user is stored before a second editor opens, so the slot's visibility here depends
        // on that stored user.
        dao.insertUsers(UserEntity().apply { isVip = true; vipLevel = 1 })
        // The switch is cleared first, so the check below proves the new editor fetched it again
        // instead of reading the earlier value.
        LocalShared.setBannerAdSwitch(false)
        try {
            val vipEditor = Robolectric.buildActivity(AvatarFactory2::class.java).setup().get()
            TestSupport.idle(1000)
            assertTrue(LocalShared.getBannerAdSwitch()) // the server's answer arrived
            // The banner switch is on, yet the slot is hidden, so VIP status alone hides it.
            assertEquals(View.GONE, vipEditor.findViewById<FrameLayout>(R.id.adContainer).visibility)
        } finally {
            // Deleted in finally so the VIP user does not carry over into other tests that share
            // the Room instance.
            dao.deleteAllUsers()
        }
    }
}
