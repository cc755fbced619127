/*
 * Exercises buying VIP: the plan list from the test server, the pay dialog a chosen plan opens,
 * and the result of each pay type. openPay starts the server and the pay screen. choose taps a
 * grid cell and returns the dialog fragment's view, and payWith picks a type, taps pay and reads
 * the newest toast. The WeChat test installs a WeChat package carrying the signature held by the
 * SDK. It then builds the reply intent to WXPayEntryActivity itself for each result code, checking
 * that only code 0 marks the single stored user as VIP and closes the pay screen.
 */
package jp.co.prinonix.avatarfactory2

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.modelpay.PayResp
import jp.co.prinonix.avatarfactory2.activity.PayActivity
import jp.co.prinonix.avatarfactory2.dao.AppRoomDatabase
import jp.co.prinonix.avatarfactory2.entity.BuyVIPGridBean
import jp.co.prinonix.avatarfactory2.entity.UserEntity
import jp.co.prinonix.avatarfactory2.fragment.PayDialogFragment
import jp.co.prinonix.avatarfactory2.user.adapter.BuyVIPGridAdapter
import jp.co.prinonix.avatarfactory2.utils.PaymentUtils
import jp.co.prinonix.avatarfactory2.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Buying VIP from the user centre; the stand-ins answer unpaid, only the test answers paid. */
@RunWith(RobolectricTestRunner::class)
class PayTest {

    /** The Room instance outlives the test's app in this JVM: the stored user would carry over into later tests. */
    @After
    fun forgetUser() = AppRoomDatabase.getDatabase(TestSupport.app())!!.userDao().deleteAllUsers()

    /**
     * Returns the text of the newest toast through its message view; it throws if no toast with a
     * view has been shown.
     */
    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString()

    private fun openPay(): PayActivity {
        // The server must be running before the screen opens, because the plans shown come from
        // it; the 1000 ms idle below waits for that list.
        TestSupport.startServer()
        PayActivity.jumpPayActivity(TestSupport.app())
        return TestSupport.next<PayActivity>()!!.also { TestSupport.idle(1000) }
    }

    /** Taps the plan at [position] and returns the pay dialog's view. */
    private fun choose(pay: PayActivity, position: Int): View {
        val rv = pay.findViewById<RecyclerView>(R.id.recyclerView)
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // plans must already be loaded and bound.
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        TestSupport.idle()
        // The dialog is found by a tag equal to PayDialogFragment's simple name; the cast fails if
        // the click did not show it.
        return (pay.supportFragmentManager.findFragmentByTag(PayDialogFragment::class.java.simpleName) as PayDialogFragment).requireView()
    }

    private fun payWith(dialog: View, type: Int): String {
        // type is the id of a pay-type label such as R.id.wxPayTv; tapping the label checks its
        // box, as the first test shows.
        dialog.findViewById<TextView>(type).performClick()
        dialog.findViewById<View>(R.id.payBtn).performClick()
        TestSupport.idle(1000)
        return toast()
    }

    @Test
    fun openVipFromTheUserCentreShowsTheServerPlansAndAPlanOpensThePayDialog() {
        val user = TestSupport.openUserCentre()
        user.findViewById<View>(R.id.openVipBtn).performClick()
        val pay = TestSupport.next<PayActivity>()!!
        TestSupport.idle(1000)
        val rv = pay.findViewById<RecyclerView>(R.id.recyclerView)
        val plans = (rv.adapter as BuyVIPGridAdapter).data
        // The plans keep the server's order, so position 2 used below is the third entry.
        assertEquals(listOf("1个月", "3个月", "12个月", "永久"), plans.map { it.time })
        val cell = rv.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("88", cell.findViewById<TextView>(R.id.price).text.toString())
        assertEquals("原价¥ 360", cell.findViewById<TextView>(R.id.originalPrice).text.toString())

        val dialog = choose(pay, 2)
        // Selecting one cell clears every other plan's flag, leaving only index 2 set.
        assertEquals(listOf(false, false, true, false), plans.map { it.isSelect })
        // The dialog receives the chosen plan as a Serializable argument keyed by BuyVIPGridBean's
        // simple name; the plan at position 2 carries id 3.
        val chosen = (pay.supportFragmentManager.findFragmentByTag(PayDialogFragment::class.java.simpleName)!!
            .requireArguments().getSerializable(BuyVIPGridBean::class.java.simpleName) as BuyVIPGridBean)
        assertEquals(3, chosen.id)

        // Paying with no type chosen only shows a warning toast, and the dialog stays open for the
        // checks below.
        dialog.findViewById<View>(R.id.payBtn).performClick()
        TestSupport.idle()
        assertEquals("请先选择支付类型", toast())
        val wx = dialog.findViewById<CheckBox>(R.id.wxPay)
        val ali = dialog.findViewById<CheckBox>(R.id.aliPay)
        // Tapping the WeChat label checks its box, and checking Alipay then unchecks WeChat, so at
        // most one type stays chosen.
        dialog.findViewById<View>(R.id.wxPayTv).performClick()
        assertTrue(wx.isChecked)
        ali.performClick()
        assertTrue(ali.isChecked)
        assertFalse(wx.isChecked)
    }

    @Test
    fun eachPayTypeMakesAnOrderAndEndsUnpaid() {
        val pay = openPay()
        val dialog = choose(pay, 0)
        // The same dialog is reused for both types; each ends in its own unpaid toast, and neither
        // closes the pay screen.
        assertEquals("支付失败", payWith(dialog, R.id.wxPayTv))
        assertEquals("支付取消", payWith(dialog, R.id.aliPayTv))
        assertFalse(pay.isFinishing)
    }

    /** WeChat as the test plays it: installed with its signature, it takes the order; the test then answers as WeChat would. */
    private fun installWeChat() {
        // The SDK's private signature constant is read by reflection, so the package installed
        // below carries the same signature the SDK holds.
        val sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(TestSupport.app().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(sig))
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                // The pay-entry class name is supplied under the metadata key the SDK reads from
                // WeChat's application info.
                metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity") }
            }
        })
    }

    private fun weChatAnswers(errCode: Int) {
        val from = "com.tencent.mm"
        val ver = 0x28000000
        // Builds the intent WeChat would send back: a PayResp bundle with the given errCode, plus
        // extras naming the sending package, the version value and a checksum computed from those
        // two.
        val reply = Intent(TestSupport.app(), WXPayEntryActivity::class.java)
            .putExtras(Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_appPackage", from)
            .putExtra("_mmessage_sdkVersion", ver).putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, ver, from))
        // The entry activity handles the reply during setup and finishes itself; the idle then
        // lets the toast and any database update run.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity::class.java, reply).setup().get().isFinishing)
        TestSupport.idle()
    }

    @Test
    fun weChatReplyMapsItsCodeAndOnlyPaidMakesTheStoredUserVip() {
        val dao = AppRoomDatabase.getDatabase(TestSupport.app())!!.userDao()
        // Exactly one user is stored, so the single() calls below are well defined.
        dao.deleteAllUsers()
        dao.insertUsers(UserEntity().apply { name = "QQ用户" })
        // A new process holds no WeChat API: drop one an earlier test's screen left in the singleton.
        PaymentUtils.getInstance().release()
        installWeChat()
        val pay = openPay()
        val dialog = choose(pay, 1)
        dialog.findViewById<View>(R.id.wxPayTv).performClick()
        // The codes are replayed in order (-2, -1, then 0) against the same dialog. The two
        // failures must leave the user non-VIP, so the final step shows that only 0 upgrades.
        for ((code, text) in listOf(-2 to "支付取消", -1 to "支付失败", 0 to "支付成功,恭喜您成为尊贵的VIP用户")) {
            dialog.findViewById<View>(R.id.payBtn).performClick()
            TestSupport.idle(1000)
            // Each tap on pay must start an activity in WeChat's package, carrying a prepay id
            // that begins with "wx".
            val toWeChat = shadowOf(TestSupport.app()).nextStartedActivity
            assertEquals("com.tencent.mm", toWeChat.component!!.packageName)
            assertTrue(toWeChat.getStringExtra("_wxapi_payreq_prepayid")!!.startsWith("wx"))
            // Checked before each reply: up to the paid answer, the stored user stays non-VIP.
            assertFalse(dao.loadAllUsers().single().isVip)
            weChatAnswers(code)
            assertEquals(text, toast())
        }
        TestSupport.idle()
        // After the code 0 reply, the single user is VIP and the pay screen is finishing.
        assertTrue(dao.loadAllUsers().single().isVip)
        assertTrue(pay.isFinishing)
    }
}
