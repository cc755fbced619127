/*
 * Checks saving the edited avatar against the free-save count, along with sharing, wallpaper and
 * the history screen, all through the editor's buttons and menu. open starts the editor,
 * optionally grants storage permissions and sets the free-save count in LocalShared. saved lists
 * the files in the game2016avatar folder, and config reads the part list stored for each saved
 * file. Whether a download saves at once or shows a dialog depends on that count and on the VIP
 * flag of the single Room user. The history tests build HistoryActivity from the intent the editor
 * started for a result, then hand the result back with receiveResult.
 */
package jp.co.prinonix.avatarfactory2

import android.Manifest
import android.app.AlertDialog
import android.app.WallpaperManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.astuetz.PagerSlidingTabStrip
import jp.co.prinonix.avatarfactory2.activity.PayActivity
import jp.co.prinonix.avatarfactory2.dao.AppRoomDatabase
import jp.co.prinonix.avatarfactory2.dialog.FreePopupDialog
import jp.co.prinonix.avatarfactory2.entity.UserEntity
import jp.co.prinonix.avatarfactory2.utils.LocalShared
import jp.co.prinonix.avatarfactory2.view.LoadingDialog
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Save with its free-save rules, share, wallpaper, and the history of saved avatars. */
@RunWith(RobolectricTestRunner::class)
class SaveTest {
    /**
     * Set by open; every helper below reads it, so open must run first in each test.
     */
    private lateinit var e: AvatarFactory2
    private val app get() = TestSupport.app()
    private val dir get() = File(e.getExternalFilesDir(null), "game2016avatar")
    /**
     * The config file beside the saved images maps each saved PNG's path to its part layers; read
     * returns null once an entry is deleted.
     */
    private val config get() = MyPropertiesConfig.getInstance(File(e.getExternalFilesDir(null), "MyPropertiesConfig_c.xml").path)
    private val dao get() = AppRoomDatabase.getDatabase(app)!!.userDao()

    private fun open(freeSaves: Int, grant: Boolean = true) {
        e = TestSupport.openEditor()
        // Permissions are granted before any save; without this, the editor asks for them instead
        // of saving.
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Each test sets the free-save count so its results do not depend on saves made by earlier
        // tests.
        LocalShared.setFreeNum(freeSaves)
    }
    private fun click(id: Int) { e.findViewById<View>(id).performClick(); TestSupport.idle() }
    private fun menu(id: Int) { TestSupport.menu(e, id); TestSupport.idle() }
    private fun saved() = dir.listFiles()!!.map { it.name }.sorted()
    private fun tips() = e.supportFragmentManager.findFragmentByTag("PicSaveTipsDialogFragment") as DialogFragment
    /**
     * A full save: the download tap saves and shows the tips dialog, which is dismissed so the
     * next save starts with no dialog on top.
     */
    private fun save() { click(R.id.downloadBtnId3); tips().dismiss(); TestSupport.idle() }
    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString()
    private fun avatar() = (e.mImageMyShow!!.drawable as BitmapDrawable).bitmap
    /**
     * Consumes the next started activity and expects this package's store page, which the praise
     * buttons open.
     */
    private fun market() = assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)
    /**
     * Layers are sorted by scene position and rendered as file name plus colour list, so two
     * avatars compare as plain strings; a missing colour prints as null.
     */
    private fun layers() = MainBaseActionActivity.mMyList.sortedBy { it.mSencePos }.map { "${it.Filename} ${it.mColor?.toList()}" }
    /**
     * Selects a tab, then a grid cell; the tab strip's first child holds one view per tab, and the
     * tab's GridViewFragment is found by curTabPosition.
     */
    private fun tap(tab: Int, cell: Int) {
        ((e.findViewById<PagerSlidingTabStrip>(R.id.tabs).getChildAt(0) as LinearLayout).getChildAt(tab)).performClick()
        TestSupport.idle(100)
        val grid = e.supportFragmentManager.fragments.filterIsInstance<GridViewFragment>().first { it.curTabPosition == tab }.requireView().let { (it as android.view.ViewGroup).getChildAt(0) as GridView }
        // setSelection scrolls the cell into view first, because a GridView has child views only
        // for visible cells.
        grid.setSelection(cell)
        TestSupport.idle(50)
        // The child index is offset by firstVisiblePosition; for example, cell 8 with the first
        // visible cell at 4 is child 4.
        grid.performItemClick(grid.getChildAt(cell - grid.firstVisiblePosition), cell, cell.toLong())
        TestSupport.idle(100)
    }

    @Test
    fun downloadUsesAFreeSaveAndSavesTheAvatarWithItsParts() {
        open(2)
        click(R.id.downloadBtnId3)
        // With 2 free saves, one download uses one: 2 becomes 1.
        assertEquals(1, LocalShared.getFreeNum())
        val png = File(dir, saved().single())
        // The stored config lists the same part file names, in the same order, as the editor's
        // current layers.
        assertEquals(MainBaseActionActivity.mMyList.map { it.Filename }, config.read(png.path).map { it.Filename })
        // Decoding the saved PNG gives the same width as the bitmap shown on screen.
        assertEquals(avatar().width, BitmapFactory.decodeFile(png.path).width)
        assertTrue(tips().dialog!!.isShowing)
    }

    @Test
    fun tipsPraiseAndVideoEachGiveThreeSaves() {
        open(2)
        click(R.id.downloadBtnId3)
        tips().requireView().findViewById<View>(R.id.pariseBtn).performClick()
        // Praise adds three: the 1 left after the save plus 3 gives 4, and the store page opens.
        assertEquals(4, LocalShared.getFreeNum())
        market()
        TestSupport.idle()
        click(R.id.downloadBtnId3)
        tips().requireView().findViewById<View>(R.id.lookVideoBtn).performClick()
        // The second save takes 4 to 3, then the video button adds three for 6 and shows a loading
        // dialog.
        assertEquals(6, LocalShared.getFreeNum())
        val loading = ShadowDialog.getLatestDialog() as LoadingDialog
        assertTrue(loading.isShowing)
        TestSupport.idle()
        assertFalse(loading.isShowing) // the ad stand-in has no video
    }

    @Test
    fun refusedStoragePermissionSavesNothingAndSaysSo() {
        open(1, grant = false)
        click(R.id.downloadBtnId3)
        // Without permissions the download requests storage access instead of saving; the test
        // then answers every requested permission as denied.
        val ask = shadowOf(e).lastRequestedPermission
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in ask.requestedPermissions)
        e.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        TestSupport.idle()
        assertEquals(e.getString(R.string.permissions_error), toast())
        assertTrue(saved().isEmpty())
    }

    @Test
    fun noFreeSavesLeftVipSavesAtOnce() {
        open(0)
        dao.deleteAllUsers()
        dao.insertUsers(UserEntity().apply { name = "vip"; setVip(true) })
        click(R.id.downloadBtnId3)
        // With no free saves, a VIP user still saves a file, and the count stays at 0.
        assertEquals(1, saved().size)
        assertEquals(0, LocalShared.getFreeNum())
        // No free-save dialog appears, only the tips dialog.
        assertFalse(ShadowDialog.getLatestDialog() is FreePopupDialog)
        assertNotNull(tips())
    }

    @Test
    fun noFreeSavesLeftOthersGetTheFreeSavesDialog() {
        open(0)
        dao.deleteAllUsers()
        dao.insertUsers(UserEntity().apply { name = "user" })
        // With 0 free saves and a non-VIP user, each download shows the free-save dialog; choose
        // taps one of its buttons.
        fun choose(button: Int) {
            click(R.id.downloadBtnId3)
            val dialog = ShadowDialog.getLatestDialog() as FreePopupDialog
            assertTrue(dialog.isShowing)
            dialog.findViewById<View>(button).performClick()
        }
        choose(R.id.buyVIPBtn)
        assertEquals(PayActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        choose(R.id.jiliBtn)
        // The reward video choice adds five, from 0 to 5, and shows a loading dialog.
        assertEquals(5, LocalShared.getFreeNum())
        assertTrue(ShadowDialog.getLatestDialog() is LoadingDialog)
        TestSupport.idle()
        // Reset to 0 so the next download shows the free-save dialog again.
        LocalShared.setFreeNum(0)
        choose(R.id.haopingBtn)
        // Praise grants one save, held both on the user row and in LocalShared, and opens the
        // store; none of these choices writes a file.
        assertEquals(1 to 1, dao.loadAllUsers().single().freeNum to LocalShared.getFreeNum())
        market()
        assertTrue(saved().isEmpty())
        LocalShared.setFreeNum(0)
        LocalShared.setPraiseAdSwitch(false) // no reward video: its button is hidden
        click(R.id.downloadBtnId3)
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.jiliBtn).visibility)
    }

    @Test
    fun shareOffersTheAvatarImageThroughAChooser() {
        open(0)
        // Sharing works with no free saves left.
        click(R.id.noteBtnId2)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/png", send.action to send.type)
        // The send intent grants read access on the URI, so the receiving app can open the image.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Querying the URI's size column shows it resolves to a non-empty file.
        e.contentResolver.query(uri, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst() && it.getLong(it.getColumnIndex(OpenableColumns.SIZE)) > 0)
        }
    }

    @Test
    fun menuWallpaperAndLockScreenTakeTheAvatar() {
        open(0)
        val wallpaper = shadowOf(WallpaperManager.getInstance(app))
        // Toasts are counted before and after, so the check at the end proves each menu action
        // shows exactly one toast.
        val toasts = ShadowToast.shownToastCount()
        menu(R.id.bzBtn)
        assertEquals(e.getString(R.string.setting_bz_success), toast())
        assertTrue(avatar().sameAs(wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM)))
        // Setting the wallpaper leaves the lock screen unset until the lock item is used.
        assertNull(wallpaper.getBitmap(WallpaperManager.FLAG_LOCK))
        menu(R.id.lockBtn)
        assertTrue(avatar().sameAs(wallpaper.getBitmap(WallpaperManager.FLAG_LOCK)))
        assertEquals(toasts + 2, ShadowToast.shownToastCount())
    }

    /**
     * Kept from history() so the result can be fed back to the editor against the request it made.
     */
    private lateinit var historyIntent: Intent
    private fun history(): HistoryActivity {
        menu(R.id.historyBtn)
        // The editor starts history for a result; receiveResult later hands back whatever result
        // the history screen set.
        val started = shadowOf(e).nextStartedActivityForResult
        historyIntent = started.intent
        return Robolectric.buildActivity(HistoryActivity::class.java, started.intent).setup().get()
    }
    private fun grid(h: HistoryActivity) = h.findViewById<LinearLayout>(R.id.LinearLayout01).getChildAt(0) as GridView

    @Test
    fun historyTapReopensASavedAvatarWithItsPartsAndColours() {
        open(5)
        // Builds one avatar (cell 5 on tab 0, colour 3 on tab 1) and saves it, then changes both,
        // so a reload is visible in the layers.
        tap(0, 5)
        tap(1, 3) // hair colour
        val parts = layers()
        save()
        tap(0, 8)
        tap(1, 0) // no hair colour
        val h = history()
        // Tapping the first cell, which is the only saved avatar, sets a result and finishes the
        // history screen.
        grid(h).performItemClick(grid(h).getChildAt(0), 0, 0)
        assertTrue(h.isFinishing)
        shadowOf(e).receiveResult(historyIntent, shadowOf(h).resultCode, shadowOf(h).resultIntent)
        TestSupport.idle()
        assertEquals(parts, layers())
        // Besides the layers, the selected position for tab 1 returns to colour cell 3.
        assertEquals(3, MainBaseActionActivity.TABSelectedPosition[1]) // the colour grid marks it again
    }

    @Test
    fun historyListsNewestFirstAndALongPressDeletesUntilItCloses() {
        open(5)
        // Four saves from 5 free saves leave 1, so no free-save dialog interrupts.
        repeat(4) { save() }
        val h = history()
        val names = (0 until h.adapter.count).map { File(h.adapter.getItem(it) as String).name }
        // The adapter lists file paths in the reverse of sorted name order.
        assertEquals(saved().reversed(), names)
        fun longPress(): AlertDialog {
            // The long-click listener is called directly on the first visible cell.
            grid(h).onItemLongClickListener.onItemLongClick(grid(h), grid(h).getChildAt(0), 0, 0)
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        // The negative button cancels, and all four files remain.
        longPress().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(4, saved().size)
        // Each positive answer deletes the first listed file and its config entry; the screen
        // finishes only after the fourth deletion, when n is 3.
        for ((n, name) in names.withIndex()) {
            assertNotNull(config.read(File(dir, name).path))
            longPress().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            TestSupport.idle()
            assertFalse(name in saved())
            assertNull(config.read(File(dir, name).path))
            assertEquals(n == 3, h.isFinishing)
        }
    }
}
