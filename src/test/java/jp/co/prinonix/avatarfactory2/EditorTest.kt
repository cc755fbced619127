/*
 * Drives the avatar editor under Robolectric. Each test opens it with TestSupport.openEditor and
 * taps tabs or grid cells through the helpers. It then checks one state from three sides: the
 * companion arrays TABSelectedPosition, TABSelectedColor and TABSelectedColorValid, the layer list
 * mMyList, and the layers actually drawn into the shown bitmap. The helpers always work on the
 * grid of the page the pager currently shows. The lock test puts flagGetRewardItemTime back to 0
 * in a finally block, so a failed assertion cannot leave the reward window open.
 */
package jp.co.prinonix.avatarfactory2

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.larswerkman.holocolorpicker.ColorPicker
import jp.co.prinonix.avatarfactory2.MainBaseActionActivity.Companion.TABSelectedColor
import jp.co.prinonix.avatarfactory2.MainBaseActionActivity.Companion.TABSelectedColorValid
import jp.co.prinonix.avatarfactory2.MainBaseActionActivity.Companion.TABSelectedPosition
import jp.co.prinonix.avatarfactory2.MainBaseActionActivity.Companion.mMyList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Parts, colours and reset in the editor, then the rules they rest on.
 * Legacy graphics (runs on every platform): the shown bitmap's description has one line per layer drawn,
 * marked "ColorMatrixColorFilter" when the layer is tinted.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class EditorTest {

    /**
     * The pager keeps more than one GridViewFragment alive, so the one whose curTabPosition equals
     * the pager's current item is chosen. single() fails if none or two match.
     */
    private fun page(e: AvatarFactory2): GridViewFragment {
        val current = e.findViewById<ViewPager>(R.id.pager).currentItem
        return e.supportFragmentManager.fragments.filterIsInstance<GridViewFragment>().single { it.curTabPosition == current }
    }

    private fun grid(e: AvatarFactory2) = (page(e).requireView() as FrameLayout).getChildAt(0) as GridView

    /**
     * The tab strip's first child is the LinearLayout of tab views, so i is the tab index. A click
     * scrolls the pager, and settle lets that finish.
     */
    private fun tab(e: AvatarFactory2, i: Int) {
        (e.findViewById<ViewGroup>(R.id.tabs).getChildAt(0) as LinearLayout).getChildAt(i).performClick()
        settle(e)
    }

    /** Draws frames as a device would, so the pager's smooth scroll ends and it drops the pages left behind. */
    private fun settle(e: AvatarFactory2) = repeat(15) {
        e.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        TestSupport.idle(50)
    }

    private fun tap(e: AvatarFactory2, position: Int) {
        val g = grid(e)
        // setSelection first brings the position into view, because getChildAt only reaches
        // laid-out cells. Then position - firstVisiblePosition turns the adapter position into a
        // child index; for example, position 20 with first visible 12 is child 8.
        g.setSelection(position)
        TestSupport.idle(50)
        g.performItemClick(g.getChildAt(position - g.firstVisiblePosition), position, position.toLong())
        TestSupport.idle(100)
    }

    /**
     * The first line of the description is not a layer, so it is dropped; the list size is then
     * the number of layers drawn.
     */
    private fun drawn(e: AvatarFactory2) =
        shadowOf((e.mImageMyShow!!.drawable as BitmapDrawable).bitmap).description.lines().drop(1)

    /**
     * Gives the draw-order positions of the layers drawn with a colour filter. With all 15 layers
     * drawn, these equal the mSencePos values that tintedLayers lists.
     */
    private fun tintedDrawn(e: AvatarFactory2) = drawn(e).withIndex().filter { "ColorMatrix" in it.value }.map { it.index }

    private fun tintedLayers() = mMyList.filter { it.mColor != null }.map { it.mSencePos }.sorted()

    /**
     * Returns null when no entry has that scene, which is how a removed layer shows. singleOrNull
     * also returns null if two entries share the scene.
     */
    private fun file(sence: Int) = mMyList.singleOrNull { it.mSencePos == sence }?.Filename

    private fun cell(e: AvatarFactory2, position: Int) = grid(e).adapter.getView(position, null, grid(e))

    private fun marked(e: AvatarFactory2, position: Int) =
        shadowOf(cell(e, position).background).createdFromResId == R.drawable.selected

    private fun color(e: AvatarFactory2, name: String) = e.getColor(e.getResId(name, "color"))

    /**
     * Takes the newest dialog and walks its whole view tree depth-first to find its one
     * ColorPicker. single() fails if the dialog holds none or several.
     */
    private fun picker(): Pair<AlertDialog, ColorPicker> {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        fun all(v: View): List<View> = if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } + v else listOf(v)
        return dialog to all(dialog.window!!.decorView).filterIsInstance<ColorPicker>().single()
    }

    @Test
    fun aPartTapChangesItsLayerAndTheGridMarksIt() {
        val e = TestSupport.openEditor()
        val before = e.mImageMyShow!!.drawable
        // Cell 5 of tab 0 swaps three layers at once: scenes 1, 4 and 14 all take the same hair's
        // b, m and f files.
        tap(e, 5)
        assertEquals(listOf("hair10004b.png", "hair10004m.png", "hair10004f.png"), listOf(file(1), file(4), file(14)))
        assertNotEquals(before, e.mImageMyShow!!.drawable)
        assertEquals(15, drawn(e).size)
        assertTrue(marked(e, 5))
        // 22 is the cell that tab 0 shows as selected after a reset (see the reset test), so this
        // checks that the mark moved rather than was added.
        assertFalse(marked(e, 22))
        // cells from 15 on draw as locked, and a tap still applies them
        assertTrue((cell(e, 15) as android.widget.ImageView).drawable is LayerDrawable)
        assertFalse((cell(e, 14) as android.widget.ImageView).drawable is LayerDrawable)
        tap(e, 20)
        assertEquals("hair10019f.png", file(14))
        assertEquals(20, TABSelectedPosition[0])
    }

    @Test
    fun colourCellTintsResetClearsAndThePickerSetsOrPutsBack() {
        val e = TestSupport.openEditor()
        tab(e, 1)
        tap(e, 5)
        assertEquals(color(e, "hair_color_05"), TABSelectedColor[1])
        assertEquals(listOf(1, 4, 14), tintedDrawn(e))
        // Cell 0 of a colour tab clears the tint: the valid flag drops and no drawn layer keeps a
        // filter.
        tap(e, 0)
        assertFalse(TABSelectedColorValid[1])
        assertEquals(emptyList<Int>(), tintedDrawn(e))
        tap(e, 5)
        tap(e, 26)
        var (dialog, wheel) = picker()
        assertEquals(color(e, "hair_color_05"), wheel.color)
        // The drag starts near the top of the wheel and ends at 10% of its width at mid-height,
        // enough for the picked colour to differ from hair_color_05, as the next assertion checks.
        val x = wheel.width * 0.1f
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.width / 2f, wheel.height * 0.06f, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, wheel.height / 2f, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, wheel.height / 2f, 0))
        assertNotEquals(color(e, "hair_color_05"), wheel.color)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.idle(200)
        assertEquals(wheel.color, TABSelectedColor[1])
        assertEquals(listOf(1, 4, 14), tintedDrawn(e))
        // Cancel puts back the cell selected before the picker, with its colour
        tap(e, 5)
        tap(e, 26)
        dialog = picker().first
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestSupport.idle(200)
        assertEquals(5, TABSelectedPosition[1])
        assertEquals(5, page(e).curGridViewSelectedPosition)
        assertEquals(color(e, "hair_color_05"), TABSelectedColor[1])
        assertEquals(listOf(1, 4, 14), tintedDrawn(e))
    }

    @Test
    fun menuResetBringsBackTheDefaultAvatarAndRefreshesTheTabs() {
        val e = TestSupport.openEditor()
        // copyOf is needed because later taps change TABSelectedPosition in place. These two
        // snapshots, taken before any tap, are what the reset must reproduce.
        val defaults = TABSelectedPosition.copyOf()
        val files = mMyList.sortedBy { it.mSencePos }.map { it.Filename }
        tap(e, 0)
        tab(e, 1)
        tap(e, 5)
        TestSupport.menu(e, R.id.resetBtn)
        val menu = shadowOf(TestSupport.app()).latestPopupWindow
        settle(e)
        assertFalse(menu.isShowing)
        assertEquals(defaults.toList(), TABSelectedPosition.toList())
        assertFalse(TABSelectedColorValid[1])
        assertEquals(files, mMyList.sortedBy { it.mSencePos }.map { it.Filename })
        assertEquals(15, drawn(e).size)
        assertEquals(emptyList<Int>(), tintedDrawn(e))
        tab(e, 1)
        assertTrue(marked(e, 0))
        tab(e, 0)
        assertEquals(22, page(e).curGridViewSelectedPosition)
    }

    @Test
    fun noneCellRemovesItsLayersUntilAPartIsPickedAgain() {
        val e = TestSupport.openEditor()
        tap(e, 0) // "hair0": back, middle and front hair go
        assertEquals(listOf(null, null, null), listOf(file(1), file(4), file(14)))
        assertEquals(12, drawn(e).size)
        e.findViewById<ViewPager>(R.id.pager).setCurrentItem(12, false)
        TestSupport.idle(100)
        tap(e, 0) // "cloth0" in the glasses tab
        assertEquals(null, file(13))
        assertEquals(11, drawn(e).size)
        tap(e, 3)
        assertEquals("glasses10002.png", file(13))
        assertEquals(12, drawn(e).size)
    }

    @Test
    fun colourTabsTintTheirOwnLayersAndKeepTheTintOnNewParts() {
        val e = TestSupport.openEditor()
        val pager = e.findViewById<ViewPager>(R.id.pager)
        val expected = mutableListOf<Int>()
        // Each colour tab tints only its own scenes: tab 1 tints 1, 4 and 14, tab 4 tints 2 and 6,
        // and tab 7 tints 9. The expected list grows, because earlier tints stay in place as later
        // tabs add theirs.
        for ((colourTab, layers) in listOf(1 to listOf(1, 4, 14), 4 to listOf(2, 6), 7 to listOf(9))) {
            pager.setCurrentItem(colourTab, false)
            TestSupport.idle(100)
            tap(e, 3)
            expected += layers
            assertEquals(expected.sorted(), tintedLayers())
            assertEquals(expected.sorted(), tintedDrawn(e))
        }
        // Picking another part (cell 2, whose file contains 0001) in the matching part tab keeps
        // the tint already set on that scene.
        for ((partTab, sence) in listOf(0 to 1, 3 to 6, 6 to 9)) {
            pager.setCurrentItem(partTab, false)
            TestSupport.idle(100)
            tap(e, 2)
            assertTrue(file(sence)!!.contains("0001"))
            assertEquals(expected.sorted(), tintedDrawn(e))
        }
    }

    @Test
    fun lockRuleSparesColourTabsAndLowCellsAndLiftsForSixMinutesAfterAReward() {
        val e = TestSupport.openEditor()
        try {
            // Part tabs lock cells from 15 up, and colour tabs 1, 4 and 7 leave cell 26 open. A
            // reward unlocks for 360 000 ms: 359 s after it, cell 15 is open, and at 361 s it is
            // locked again.
            assertFalse(e.isLockedItem(0, 14))
            assertTrue(e.isLockedItem(0, 15))
            assertTrue(e.isLockedItem(13, 180))
            listOf(1, 4, 7).forEach { assertFalse(e.isLockedItem(it, 26)) }
            MainBaseActionActivity.flagGetRewardItemTime = System.currentTimeMillis() - 359_000
            assertFalse(e.isLockedItem(0, 15))
            MainBaseActionActivity.flagGetRewardItemTime = System.currentTimeMillis() - 361_000
            assertTrue(e.isLockedItem(0, 15))
        } finally {
            MainBaseActionActivity.flagGetRewardItemTime = 0L
        }
    }
}
