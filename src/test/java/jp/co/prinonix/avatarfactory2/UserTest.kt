/*
 * Robolectric tests that walk the user-centre flows as a user would, through TestSupport's editor
 * and menu, against the local server that TestSupport starts. The user centre is kept as an
 * ActivityController so that back() can pause and resume it and its views can be read after the
 * screen comes back to the front. Results are checked in four places: toasts, the token in
 * UserShared and ApiSource.sTOKEN, the Room user table through dao(), and the intents the screens
 * start. Before each test, freshStatics empties two static singletons so no state is carried over
 * from an earlier test.
 */
package jp.co.prinonix.avatarfactory2

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.software.network.ApiSource
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import jp.co.prinonix.avatarfactory2.activity.FeedbackActivity
import jp.co.prinonix.avatarfactory2.activity.LoginActivity
import jp.co.prinonix.avatarfactory2.activity.SettingActivity
import jp.co.prinonix.avatarfactory2.activity.ShowTxtActivity
import jp.co.prinonix.avatarfactory2.activity.UserActivity
import jp.co.prinonix.avatarfactory2.dao.AppRoomDatabase
import jp.co.prinonix.avatarfactory2.entity.UserEntity
import jp.co.prinonix.avatarfactory2.utils.ShareUtil.getUser
import jp.co.prinonix.avatarfactory2.utils.UserShared
import jp.co.prinonix.avatarfactory2.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** User centre (menu, Settings), sign in (QQ, WeChat's reply), refresh, sign out, text pages, SettingActivity. */
@RunWith(RobolectricTestRunner::class)
class UserTest {
    private val app get() = TestSupport.app()
    /**
     * Looked up on each call rather than kept in a field, since freshStatics clears
     * AppRoomDatabase.INSTANCE before every test.
     */
    private fun dao() = AppRoomDatabase.getDatabase(app)!!.userDao()
    /**
     * Prefers the message TextView inside the latest toast's view. When that toast has no view or
     * no such TextView, it falls back to the text Robolectric recorded for the latest toast.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()?.toString()
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * INVISIBLE and GONE both count as not shown.
     */
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    /**
     * Robolectric removes each intent as it hands it out, so successive calls give successive
     * starts, and null once none are left.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    /** Static between tests: the database instance, and the broadcast manager holding earlier tests' sign-in screens. */
    @Before
    fun freshStatics() {
        // Each pair names a class and its private static field holding the shared instance.
        for ((cls, name) in listOf(AppRoomDatabase::class.java to "INSTANCE", LocalBroadcastManager::class.java to "mInstance")) {
            // The field is made reachable and, if it holds an AppRoomDatabase, that database is
            // closed. The field is then set to null, with a null receiver because it is static.
            // The broadcast manager is only cleared, not closed.
            cls.getDeclaredField(name).apply { isAccessible = true; (get(null) as? AppRoomDatabase)?.close() }.set(null, null)
        }
    }

    /** Editor, menu, Settings: the user centre, with its controller to bring it back to the front. */
    private fun userCentre() = TestSupport.openEditor().let { editor ->
        TestSupport.menu(editor, R.id.settingBtn)
        // The menu's start request is checked to be UserActivity. Its intent is then reused to
        // build the centre as a controller, so back() can drive its lifecycle later.
        val intent = started().also { assertEquals(UserActivity::class.java.name, it.component!!.className) }
        Robolectric.buildActivity(UserActivity::class.java, intent).setup().also { TestSupport.idle(500) }
    }

    /**
     * Pausing and then resuming reruns whatever UserActivity does on resume. The 1500 ms of idling
     * lets its background work and main-thread posts finish before views are read.
     */
    private fun back(centre: org.robolectric.android.controller.ActivityController<UserActivity>) = centre.pause().resume().get().also { TestSupport.idle(1500) }

    /** User centre, Sign in; ticks the agreement when asked. */
    private fun login(centre: UserActivity, agree: Boolean = true): LoginActivity {
        click(centre, R.id.toLoginBtn)
        // A click toggles the agreement box, so it is clicked exactly once, and only when agree is
        // true.
        return TestSupport.next<LoginActivity>()!!.also { if (agree) click(it, R.id.login_agree_privacy) }
    }

    /**
     * The 2000 ms cover the sign-in round trip to the local server.
     */
    private fun signInByQQ(centre: UserActivity) = click(login(centre), R.id.qqTv).also { TestSupport.idle(2000) }

    @Test
    fun userCentreShowsTheGuestAndItsItems() {
        val centre = userCentre().get()
        // With no user stored, the centre shows its title, the version and the guest name.
        assertEquals(listOf("设置", "v1.0.0", "游客"), listOf(R.id.titleTv, R.id.versionTv, R.id.name).map { text(centre, it) })
        assertTrue(shown(centre, R.id.toLoginBtn) && !shown(centre, R.id.logOutBtn))
        click(centre, R.id.footerTv)
        assertEquals("123456789", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("已复制到剪切板", toast())
        click(centre, R.id.updateTv)
        // The update check goes to the server, so the test waits before reading the toast. The
        // last dialog shown must be closed by then.
        TestSupport.idle(2500)
        assertEquals("当前已是最新版本", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        click(centre, R.id.feedbackTv)
        assertEquals(FeedbackActivity::class.java.name, started().component!!.className)
        click(centre, R.id.shareTv)
        // Each click's intent is popped right after it. The share item's intent has a market URI.
        assertEquals("market", started().data!!.scheme)
    }

    @Test
    fun userCentreShowsTheStoredUsersVipState() {
        val centre = userCentre()
        // The row is inserted after the centre has loaded, so only back() can bring it onto the
        // screen. vipLevel 2 gives the permanent label and hides openVipBtn.
        dao().insertUsers(UserEntity().apply { uid = "u"; name = "会员"; isVip = true; vipLevel = 2 })
        // back(centre) runs once per id, so each text is read after its own resume.
        assertEquals(listOf("会员", "永久会员"), listOf(R.id.name, R.id.vipStateTv).map { text(back(centre), it) })
        assertFalse(shown(centre.get(), R.id.openVipBtn))
        // The reloaded row carries the id the database gave it, which updateUsers needs to match
        // the stored row. Level 1 with hasExpire set shows the expired label and the renew button.
        dao().updateUsers(dao().loadAllUsers()[0].apply { vipLevel = 1; hasExpire = true })
        assertEquals(listOf("高级会员/已过期", "续费会员"), listOf(R.id.vipStateTv, R.id.openVipBtn).map { text(back(centre), it) })
    }

    @Test
    fun signInNeedsTheAgreementTickedAndWeChatInstalled() {
        val login = login(userCentre().get(), agree = false)
        // The agreement is still unticked here, so the QQ click only toasts the resource string.
        click(login, R.id.qqTv)
        TestSupport.idle(500)
        assertEquals(app.getString(R.string.login_with_agree_check), toast())
        click(login, R.id.login_agree_privacy)
        click(login, R.id.weixinTv)
        // Robolectric's package manager has no WeChat app installed by default, and the token
        // stays empty.
        assertEquals("请先安装微信客户端", toast())
        assertEquals("", UserShared.getToken())
    }

    @Test
    fun qqSignInStoresTokenAndUserAndTheUserCentreShowsThem() {
        val centre = userCentre()
        signInByQQ(centre.get())
        assertEquals("登录成功", toast())
        val user = getUser()!!
        assertEquals(32, UserShared.getToken().length)
        // One token reaches three places: UserShared, the network layer's static and the stored
        // user.
        assertEquals(listOf(UserShared.getToken(), UserShared.getToken()), listOf(ApiSource.sTOKEN, user.token))
        assertEquals("5C0A7E3D9B41F2866D1E0A4B73C9F215", user.openid)
        assertEquals(user.name, text(back(centre), R.id.name))
        assertTrue(shown(centre.get(), R.id.logOutBtn) && !shown(centre.get(), R.id.toLoginBtn))
    }

    @Test
    fun weChatsReplyCarriesItsCodeToTheServer() {
        val login = login(userCentre().get())
        // Builds the bundle that WeChat's SDK would deliver, with its token key and the SendAuth
        // response fields. send then starts an activity in the app's package, which next() builds
        // as WXEntryActivity.
        fun reply(err: Int) = Bundle().run {
            putString("wx_token_key", "com.tencent.mm.openapi.token")
            SendAuth.Resp().apply { errCode = err; code = "wx-code-1" }.toBundle(this)
            MMessageActV2.send(app, MMessageActV2.Args().also { it.targetPkgName = app.packageName; it.content = "weixin://"; it.bundle = this })
            TestSupport.next<WXEntryActivity>()!!.also { TestSupport.idle(2000) }
        }
        // A non-zero errCode closes the entry screen but leaves the login screen open. errCode 0
        // passes wx-code-1 on and completes sign-in.
        assertTrue(reply(-4).isFinishing)
        assertFalse(login.isFinishing)
        assertTrue(reply(0).isFinishing)
        assertTrue(login.isFinishing)
        assertEquals("登录成功", toast())
        assertTrue(getUser()!!.name.startsWith("微信用户"))
        assertEquals(getUser()!!.token, UserShared.getToken())
    }

    @Test
    fun userCentreComingBackTakesTheServersProfile() {
        val centre = userCentre()
        signInByQQ(centre.get())
        // The profile is changed directly on the server with the session token, bypassing the app.
        // Only the centre's resume can then pick it up.
        val c = URL(ApiSource.baseUrl + "api/v1/folk").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("X-Auth-Token", UserShared.getToken())
        c.outputStream.use { it.write("""{"nickname":"新名字","portrait":"https://example.com/p.png"}""".toByteArray()) }
        assertEquals(200, c.responseCode)
        assertEquals("新名字", text(back(centre), R.id.name))
        // The portrait field ends up stored as profile_image_url.
        assertEquals("https://example.com/p.png", getUser()!!.profile_image_url)
    }

    @Test
    fun signOutAndExitAccountBringBackTheGuest() {
        val centre = userCentre()
        // The first pass signs out with logOutBtn. The second signs in again and deletes the
        // account through the exit_number dialog.
        for (exit in listOf(false, true)) {
            signInByQQ(centre.get())
            back(centre)
            if (exit) {
                // Cancel comes first; on the second inner pass, the check below proves that
                // cancelling kept the user.
                for (button in listOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE)) {
                    assertTrue(getUser() != null)
                    click(centre.get(), R.id.exit_number)
                    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
                }
            } else click(centre.get(), R.id.logOutBtn)
            TestSupport.idle(1000)
            assertEquals(if (exit) "账号已注销" else "退出成功", toast())
            assertNull(getUser())
            // No back() is called here: the centre has to show the guest again in place.
            assertEquals(listOf("", "", "游客"), listOf(UserShared.getToken(), ApiSource.sTOKEN, text(centre.get(), R.id.name)))
        }
    }

    @Test
    fun textPagesShowTheirTitleAndPageAndBackCloses() {
        val centre = userCentre().get()
        val pages = mapOf(R.id.serviceTermTv to ("服务条款" to "service_term.html"), R.id.privacyPolicyTv to ("隐私政策" to "privacy_policy.html"))
        for ((id, page) in pages) {
            click(centre, id)
            val txt = TestSupport.next<ShowTxtActivity>()!!
            assertEquals(page.first, text(txt, R.id.titleTv))
            // Robolectric's WebView shadow records the last URL loaded, and only the page's file
            // name is checked.
            assertTrue(shadowOf(txt.findViewById<WebView>(R.id.webView)).lastLoadedUrl.endsWith(page.second))
            click(txt, R.id.backIv)
            assertTrue(txt.isFinishing)
        }
    }

    @Test
    fun settingScreenHasItsItems() {
        // Built directly, without going through the editor.
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(listOf("设置", "v1.0.0"), listOf(R.id.titleTv, R.id.size1).map { text(setting, it) })
        // tv2 and tv3 start screens distinguished by their KEY_TYPE extra. The feedback item is
        // checked by its target class instead.
        val opens = listOf(R.id.tv2 to "1", R.id.tv3 to "0", R.id.feedbackTv to FeedbackActivity::class.java.name)
        for ((id, what) in opens) {
            click(setting, id)
            val i = started()
            // The extra is compared as text. The -1 default is used only when the extra is absent,
            // and that case compares the class name instead.
            assertEquals(what, if (i.hasExtra("KEY_TYPE")) "${i.getIntExtra("KEY_TYPE", -1)}" else i.component!!.className)
        }
        click(setting, R.id.tv5)
        TestSupport.idle(1500)
        assertEquals("当前已是最新版本", toast())
        click(setting, R.id.footerTv)
        assertEquals("123456789", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    /** Every column through UserDao_Impl: insert, load (all, by id, by name), update, delete. */
    @Test
    fun userDaoKeepsEveryColumn() {
        // Every instance column except id, which the database assigns.
        val fields = UserEntity::class.java.declaredFields.filter { it.name != "id" && !java.lang.reflect.Modifier.isStatic(it.modifiers) }
            .onEach { it.isAccessible = true }
        // Strings get their field name plus n, ints get their index plus n, and any other field
        // gets true only when n is 1. For example, name with n 2 becomes "name2", which the lookup
        // by name below finds.
        fun fill(u: UserEntity, n: Int) = u.apply { fields.forEachIndexed { i, f -> f.set(u, when (f.type) { String::class.java -> "${f.name}$n"; Int::class.java -> i + n; else -> n == 1 }) } }
        fun values(u: UserEntity) = fields.map { it.get(u) }
        dao().insertUsers(fill(UserEntity(), 1))
        val stored = dao().loadAllUsers().single()
        // Each column of a freshly filled entity must survive the insert and load.
        assertEquals(values(fill(UserEntity(), 1)), values(stored))
        // The update reports one changed row.
        assertEquals(1, dao().updateUsers(fill(stored, 2)))
        assertEquals(values(stored), values(dao().loadUserById(stored.id).single()))
        assertEquals(values(stored), values(dao().loadAllUsersByName("name2").single()))
        // By now the row's name is name2, so only the second delete can match it.
        dao().deleteUserByIdAndName(stored.id, "name1")
        dao().deleteUserByIdAndName(stored.id, "name2")
        assertTrue(dao().loadAllUsers().isEmpty())
        // Two rows are inserted in one call, and deleteAllUsers must remove both.
        dao().insertUsers(fill(UserEntity(), 1), fill(UserEntity(), 3))
        dao().deleteAllUsers()
        assertTrue(dao().loadAllUsers().isEmpty())
    }
}
