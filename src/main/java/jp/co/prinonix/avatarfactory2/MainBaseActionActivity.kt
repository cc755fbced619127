/*
 * Runs an avatar editor: choices from fifteen tabs arrive as broadcasts and are written into the
 * shared companion arrays. tabValueMappingSences then turns those arrays into layer file names and
 * tint matrices for a compositing view, and the bitmap that view draws is shown in mImageMyShow.
 * Each layer slot (0 to 14, painted back to front) is mirrored in mMyList, so a saved avatar can
 * be rebuilt from the properties file in onActivityResult. onCreate must run first, because it
 * creates the paths, the scaler and the compositing view and draws the default avatar before the
 * pager exists. The remaining code handles the save, share, wallpaper and menu buttons, reads ad
 * switch settings from a view model, and loads banner and reward video ads.
 */
package jp.co.prinonix.avatarfactory2

import android.Manifest
import android.app.ActionBar
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.astuetz.PagerSlidingTabStrip
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.software.base.util.CommUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent

import io.reactivex.functions.Consumer

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList

import jp.co.prinonix.avatarfactory2.activity.UserActivity
import jp.co.prinonix.avatarfactory2.utils.AppUtil
import jp.co.prinonix.avatarfactory2.utils.ICallBack
import jp.co.prinonix.avatarfactory2.utils.LocalShared
import jp.co.prinonix.avatarfactory2.utils.ShareUtil
import jp.co.prinonix.avatarfactory2.utils.TTAdManagerHolder
import jp.co.prinonix.avatarfactory2.view.LoadingDialog
import jp.co.prinonix.avatarfactory2.view.MenuPopupWindow
import jp.co.prinonix.avatarfactory2.viewmodel.FeedBackViewModel
import jp.co.prinonix.avatarfactory2.viewmodel.UserViewModel

import timber.log.Timber

/**
 * Open so that subclasses can extend it. It is also the click listener for any view that is handed
 * this activity; onCreate registers three buttons, and onClick also handles ids such as resetBtn
 * and historyBtn that come through the MenuPopupWindow built in clickMenuBtnAction.
 */
open class MainBaseActionActivity : FragmentActivity(), View.OnClickListener {

    /**
     * Screen scaler created in onCreate. Its w and screenTransform results size the top bar, the
     * square image, the tab strip and every bitmap decoded in getBitmap, so it must exist before
     * resetBtn runs.
     */
    protected var ads: AdaptScreen? = null

    /**
     * Compositing view holding one bitmap per layer slot. onCreate creates it before calling
     * resetBtn, and every !! on it depends on that order.
     */
    private var mFCView: MyFCView? = null

    /**
     * Square view (ads.w by ads.w) showing the composed avatar. Saving, sharing and the wallpaper
     * actions all take their image from it.
     */
    var mImageMyShow: ImageView? = null

    private var mHistoryBtn: ImageButton? = null


    var mClickBtnIndex = 0

    /**
     * Top bar, which onCreate sizes to the full width and 50 scaled height units; the image is
     * placed below it.
     */
    protected var mTopBannerLayout: RelativeLayout? = null

    var mC_Intent: Intent? = null

    /**
     * One GridViewFragment per tab. refreshTabAndPage notifies it after the shared arrays change.
     */
    protected var adapter: MyPagerAdapter? = null
    /**
     * Opaque ARGB color for the tab indicator and the action bar. The literal does not fit in Int
     * as a positive value, so it is a Long and toInt keeps the same 32 bits. It is saved and
     * restored across recreation.
     */
    protected var currentColor = 0xFF33B5E6.toInt()
    protected var pager: ViewPager? = null
    protected var tabs: PagerSlidingTabStrip? = null

    /**
     * Last LayerDrawable applied by changeColor. While it is non-null, the next color change
     * cross-fades from it.
     */
    protected var oldBackground: Drawable? = null

    /**
     * Plays a 600 ms zoom-in on the avatar image and redraws the composite. tabValueMappingSences
     * calls it only when the tab differs from the previous call.
     */
    fun clickTabItemNeedExecAnimation() {
        YoYo.with(Techniques.ZoomInDown).duration(600).playOn(mImageMyShow)
        mFCView!!.Draw()

    }

    /**
     * refresh TabPage and TabIcon
     */
    private fun refreshTabAndPage() {
        // Notifies the adapter before moving the pager, so the page count used below is current.
        adapter!!.notifyDataSetChanged()
        val n = adapter!!.getCount()
        if (n > 0) {
            // Advances three pages and wraps around. With 15 pages and item 13, (13 + 3) % 15 = 1.
            // The n > 0 guard avoids a modulo by zero on an empty adapter.
            val index = (pager!!.getCurrentItem() + 3) % adapter!!.getCount()
            pager!!.setCurrentItem(index)
        }
        // Lets the tab strip rebuild its tabs from the adapter after the page change.
        tabs!!.notifyDataSetChanged()
    }

    /**
     * Shows a long toast when the context exists and the text is not empty.
     *
     * @param context
     * @param info
     */
    private fun showToast(context: Context?, info: String?) {
        if (context != null && !TextUtils.isEmpty(info)) Toast.makeText(context, info, Toast.LENGTH_LONG).show()
    }

    /**
     * Builds a dialog but does not show it, so the caller must call show(). The OK button only
     * dismisses it.
     */
    fun onCreateDiaLog(str: String?, message: String?): Dialog {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(str)
        builder.setMessage(message)
        builder.setPositiveButton("OK") { dialogInterface, _ -> dialogInterface.dismiss() }
        return builder.create()
    }

    /**
     * Builds positions spaced pa apart around a = (rightX - pa) / 2. It adds a, then steps down by
     * pa until a value at or below 0 is added, then steps up from a until a value at or past
     * rightX is added. Example: pa 100, rightX 500 gives 200, 100, 0, 300, 400, 500. leftX and
     * startX do not affect the result, and pa must be positive or neither loop ends.
     */
    fun getAllXs(pa: Int, leftX: Int, rightX: Int, startX: Int): ArrayList<Int> {
        val tlist: ArrayList<Int> = ArrayList<Int>()
        //right
        var a = (rightX - pa) / 2
        tlist.add(a)
        var i = a
        while (i > 0) {
            i -= pa
            tlist.add(i)
        }
        //left
        i = a
        while (i < rightX) {
            i += pa
            tlist.add(i)
        }
        return tlist
    }

    /**
     * Set while a saved avatar loaded in onActivityResult is on screen; resetBtn clears it.
     */
    private var photoIsEdit = false
    /**
     * Key of the saved avatar most recently loaded through onActivityResult.
     */
    private var photoPath: String? = null

    /**
     * Recovers the base name stored in TABSelectedPositionValue from a layer file name.
     * "hair10021b.png", "hair10021m.png" and "hair10021f.png" all give "hair10021", while plain
     * ".png" and ".jpeg" names lose only the extension. Suffixes are tried in the order b.png,
     * f.png, m.png, .png, .jpeg. Null, empty or names shorter than five characters, and suffixes
     * found at index 0, give an empty string.
     */
    private fun getTabFileNameFromSenceFileName(str: String?): String {
        var retString = ""
        if (str == null || str == "" || str.length < 5) return retString
        val index: Int = str.lastIndexOf("b.png")
        if (index > 0) {
            retString = str.substring(0, index)
            return retString
        }
        var index2: Int = str.lastIndexOf("f.png")
        if (index2 > 0) {
            retString = str.substring(0, index2)
            return retString
        }
        index2 = str.lastIndexOf("m.png")
        if (index2 > 0) {
            retString = str.substring(0, index2)
            return retString
        }
        index2 = str.lastIndexOf(".png")
        if (index2 > 0) {
            retString = str.substring(0, index2)
            return retString
        }
        index2 = str.lastIndexOf(".jpeg")
        if (index2 > 0) {
            retString = str.substring(0, index2)
            return retString
        }
        return retString
    }

    /**
     * Rebuilds a saved avatar when HistoryActivity (request code 1) returns with data. Colors are
     * restored in a first pass and images are replayed in a second. This way each
     * tabValueMappingSences call in the second pass already sees the saved TABSelectedColor and
     * TABSelectedColorValid, so replayed layers get their tint.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && data != null) {
            // Empties the compositing view so that only the replayed layers are drawn.
            mFCView!!.clear()

            // The extras lookup sits outside the try, so an intent without extras throws here
            // instead of falling back to resetBtn.
            val bundle: Bundle = data.extras!!
            val str: String? = bundle.getString("Key")
            var mMyPropertiesConfig: MyPropertiesConfig
            try {
                // Set before reading. If reading fails, the resetBtn call in the catch clears it
                // again.
                photoIsEdit = true
                photoPath = str
                // Zeroes every selection, so tabs missing from the saved file end up with empty
                // names and no color.
                cleanArrayData()
                mMyPropertiesConfig = MyPropertiesConfig.getInstance(ConfigPath)
                val mImageInfoTmp: ArrayList<MyImageInfo> = mMyPropertiesConfig.read(str)
                var len: Int = mImageInfoTmp.size
                for (i in 0 until len) {
                    val tempInfo: MyImageInfo = mImageInfoTmp.get(i)
                    // First pass. Only entries tied to a color tab restore a color;
                    // getColorTabWithSencePos gives such a tab for slots 1, 2, 4, 6, 9 and 14. A
                    // stored color of 0 marks that tab's color as unused, so its matrix getters
                    // return null.
                    if (tempInfo.mcurTabPosition >= 0 && tempInfo.mColorTabPosition >= 0) {
                        TABSelectedPosition[tempInfo.mColorTabPosition] = tempInfo.mColorGridViewPosition
                        TABSelectedColor[tempInfo.mColorTabPosition] = tempInfo.mIntColor
                        if (tempInfo.mIntColor != 0) {
                            TABSelectedColorValid[tempInfo.mColorTabPosition] = true
                        } else {
                            TABSelectedColorValid[tempInfo.mColorTabPosition] = false
                        }
                    }
                }
                len = mImageInfoTmp.size
                for (i in 0 until len) {
                    val tempInfo: MyImageInfo = mImageInfoTmp.get(i)
                    // Second pass. Each layer is replayed with its base name. mcurTabPosition
                    // comes from getImgTabWithSencePos, which never returns 1, 4 or 7, so the
                    // color 0 passed here is never stored. Hair is replayed once for each of its
                    // three slots, and each call rebuilds all three hair layers.
                    if (tempInfo.mcurTabPosition >= 0) {
                        tabValueMappingSences(tempInfo.mcurTabPosition, tempInfo.mgridviewposition, getTabFileNameFromSenceFileName(tempInfo.Filename), 0)
                    }
                }
            } catch (e: Exception) {
                // Any failure during the restore, including a failed read, falls back to an empty
                // list and the default avatar.
                e.printStackTrace()
                mMyList = ArrayList<MyImageInfo>()
                resetBtn()
            }
            // Runs on both the success path and the failure path, so the pages and tab icons
            // always reflect the arrays as they now stand.
            refreshTabAndPage()
        }

    }

    /**
     * Replaces the action bar content with the inflated layout, stretched to fill the bar. It does
     * nothing when the window has no action bar.
     */
    fun setActionBarLayout(layoutId: Int) {
        val actionBar: ActionBar? = actionBar
        if (null != actionBar) {
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayShowCustomEnabled(true)
            val inflater:
                    LayoutInflater = this.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v: View = inflater.inflate(layoutId, null)
            val layout = ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)
            actionBar.setCustomView(v, layout)
        }
    }

    /**
     * Called once from onCreate and undone in onDestroy. These two action names must match the
     * checks in mBroadcastReceiver.
     */
    fun registerBroadcastReceiver() {
        val myIntentFilter: IntentFilter = IntentFilter()
        myIntentFilter.addAction("TAB_IMG_CLICKED_ACTION_NAME")
        myIntentFilter.addAction("HOLO_PICKER_ACTION_NAME")
        this.registerReceiver(mBroadcastReceiver, myIntentFilter)
    }

    /**
     * Entry point for item choices. A grid tap carries a cell name, which the color tabs 1, 4 and
     * 7 resolve to a color resource. A color picker message carries a raw color. Both paths end in
     * tabValueMappingSences, which updates the arrays and the composite.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //此处我们可以设置不同的Action做出不同的响应动作。
            val action: String = intent.action!!
            if (action != null) {
                if (action.equals("TAB_IMG_CLICKED_ACTION_NAME")) {
                    val selectedCellName: String? = intent.getStringExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME")
                    val selectedGridPosition: Int = intent.getIntExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION", -1)
                    val selectedTabPosition: Int = intent.getIntExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION", -1)
                    var tempColor: Int = 0
                    // An empty or missing cell name stops handling before any array is touched.
                    if (TextUtils.isEmpty(selectedCellName)) return
                    // Only color tabs look up a color resource named after the cell, and
                    // getIntColorByResID also sets that tab's valid flag. Other tabs keep
                    // tempColor 0, which the image path ignores.
                    if (selectedTabPosition == 1) {
                        tempColor = getIntColorByResID(selectedTabPosition, selectedGridPosition, selectedCellName)
                    } else if (selectedTabPosition == 4) {
                        tempColor = getIntColorByResID(selectedTabPosition, selectedGridPosition, selectedCellName)
                    } else if (selectedTabPosition == 7) {
                        tempColor = getIntColorByResID(selectedTabPosition, selectedGridPosition, selectedCellName)
                    }
                    tabValueMappingSences(selectedTabPosition, selectedGridPosition, selectedCellName!!, tempColor)
                    // Records the tab of the most recent grid tap.
                    curLastSelectedTabPosition = selectedTabPosition
                } else if (action.equals("HOLO_PICKER_ACTION_NAME")) {
                    intent.getStringExtra("HOLO_PICKER_EXTRA_OP")
                    val tab: Int = intent.getIntExtra("HOLO_PICKER_EXTRA_TAB_POSITION", -1)
                    val grid: Int = intent.getIntExtra("HOLO_PICKER_EXTRA_GRID_POSITION", -1)
                    val color: Int = intent.getIntExtra("HOLO_PICKER_EXTRA_COLOR_VALUE", 0)
                    // Rejects tab indexes outside 0..14 before writing the flag array.
                    if (tab < 0 || tab >= TABSelectedColorValid.size) return
                    // A color of 0 switches tinting off for the tab, so every matrix getter tied
                    // to it returns null.
                    TABSelectedColorValid[tab] = if (color == 0) false else true
                    // The empty name is dropped for color tabs 1, 4 and 7. For any other tab it
                    // would replace that tab's stored name, and its layers would then fail to load
                    // and be removed.
                    tabValueMappingSences(tab, grid, "", color)
                }
            }
        }
    }

    var curLastSelectedTabPosition = 0

    var mBGJpegFlag = true

    companion object {

        @JvmField
        var TABSelectedPosition: IntArray = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        /**
         * Base name chosen in each image tab, such as "hair10021". The suffix and extension are
         * appended in tabValueMappingSences. Entries 1, 4 and 7 are written only by the reset and
         * clean methods.
         */
        var TABSelectedPositionValue: Array<String> = arrayOf("", "", "", "", "", "", "", "", "", "", "", "", "", "", "")
        @JvmField
        var TABSelectedColor: IntArray = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        @JvmField
        var TABSelectedColorValid = booleanArrayOf(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false)
        /**
         * One MyImageInfo per layer slot, holding the file name, the tint matrix and the tab, grid
         * and color values behind it. addSences updates the existing entry for a slot rather than
         * adding a second one.
         */
        var mMyList: ArrayList<MyImageInfo> = ArrayList<MyImageInfo>()

        /**
         * Tab of the previous tabValueMappingSences call. It is shared by all instances because it
         * lives in the companion object.
         */
        var mPriTabPosition = 0

        /**
         * Time in epoch milliseconds of the last reward. isLockedItem compares it with the current
         * time.
         */
        var flagGetRewardItemTime = 0L//获取奖励，保护方法
    }

    /**
     * Looks up a resource id by name and type in this app's package. Resources.getIdentifier
     * returns 0 when no such resource exists.
     */
    fun getResId(variableName: String?, resourceName: String?): Int {
        val ctx: Context = applicationContext
        return ctx.applicationContext.resources.getIdentifier(
                variableName, resourceName, ctx.applicationInfo.packageName)
    }

    /**
     * Resolves cellName as a color resource. A missing name gives id 0, so getColor throws; the
     * tab is then marked invalid and 0 is returned. Otherwise the tab is marked valid and the ARGB
     * value is returned. The only callers pass tabs 1, 4 and 7.
     */
    fun getIntColorByResID(tab: Int, grid: Int, cellName: String?): Int {
        var ret = 0

        try {
            ret = this.resources.getColor(this.getResId(cellName, "color"))
        } catch (e: Exception) {
            TABSelectedColorValid[tab] = false
            return 0//如果不存在。就不模式着色操作。。。
        }
        // The tab is marked valid only after the lookup has succeeded.
        try {
            TABSelectedColorValid[tab] = true
        } catch (e: Exception) {
        }
        return ret
    }

    /**
     * Builds a tint matrix in the 4x5 row-major layout of android.graphics.ColorMatrix. The RGB
     * scales stay at 1, and each offset becomes the chosen channel minus a hair base of (63, 61,
     * 74). Example: rgb(163, 61, 24) gives offsets 100, 0 and -50. Index 18, the alpha scale,
     * becomes the average of alpha/255 and 1, so an opaque color keeps alpha at 1.0 and alpha 0
     * halves it.
     */
    fun getHairFColorByint(c: Int): FloatArray {
        var colorMatrix: FloatArray = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 63f, 0.0f, 1.0f, 0.0f, 0.0f, 61f, 0.0f,
                0.0f, 1.0f, 0.0f, 74f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        colorMatrix[4] = Color.red(c).toFloat() - colorMatrix[4]
        colorMatrix[9] = Color.green(c).toFloat() - colorMatrix[9]
        colorMatrix[14] = Color.blue(c).toFloat() - colorMatrix[14]
        colorMatrix[18] = getAlphaScale((Color.alpha(c)).toFloat()) / 2.0f + colorMatrix[18] / 2.0f

        return colorMatrix
    }

    /**
     * Same base and arithmetic as getHairFColorByint; tabValueMappingSences uses it for the hair
     * back layer in slot 1.
     */
    fun getHairBColorByint(c: Int): FloatArray {
        var colorMatrix: FloatArray = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 63f, 0.0f, 1.0f, 0.0f, 0.0f, 61f, 0.0f,
                0.0f, 1.0f, 0.0f, 74f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        colorMatrix[4] = Color.red(c).toFloat() - colorMatrix[4]
        colorMatrix[9] = Color.green(c).toFloat() - colorMatrix[9]
        colorMatrix[14] = Color.blue(c).toFloat() - colorMatrix[14]
        colorMatrix[18] = getAlphaScale(Color.alpha(c).toFloat()) / 2.0f + colorMatrix[18] / 2.0f
        return colorMatrix
    }

    /**
     * Same values as getHairFColorByint. Only the hair color tab path uses it, for the middle
     * layer in slot 4.
     */
    fun getHairMColorByint(c: Int): FloatArray {
        var colorMatrix: FloatArray = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 63f, 0.0f, 1.0f, 0.0f, 0.0f, 61f, 0.0f,
                0.0f, 1.0f, 0.0f, 74f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        colorMatrix[4] = Color.red(c).toFloat() - colorMatrix[4]
        colorMatrix[9] = Color.green(c).toFloat() - colorMatrix[9]
        colorMatrix[14] = Color.blue(c).toFloat() - colorMatrix[14]
        colorMatrix[18] = getAlphaScale(Color.alpha(c).toFloat()) / 2.0f + colorMatrix[18] / 2.0f
        return colorMatrix
    }

    /**
     * Same arithmetic with a skin base of (255, 240, 224). Example: rgb(230, 200, 180) gives
     * offsets -25, -40 and -44. It tints the face and body layers.
     */
    fun getBodyAndFaceColorByint(c: Int): FloatArray {
        var colorMatrix = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 255.0f, 0.0f, 1.0f, 0.0f, 0.0f, 240.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 224.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        colorMatrix[4] = Color.red(c).toFloat() - colorMatrix[4]
        colorMatrix[9] = Color.green(c).toFloat() - colorMatrix[9]
        colorMatrix[14] = Color.blue(c).toFloat() - colorMatrix[14]
        colorMatrix[18] = getAlphaScale(Color.alpha(c).toFloat()) / 2.0f + colorMatrix[18] / 2.0f
        return colorMatrix
    }

    /**
     * Same arithmetic with an eye base of (58, 60, 50). It applies only to the eye front layer in
     * slot 9.
     */
    fun getEyeFColorByint(c: Int): FloatArray {
        var colorMatrix = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 58f, 0.0f, 1.0f, 0.0f, 0.0f, 60f, 0.0f, 0.0f, 1.0f, 0.0f,
                50f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        colorMatrix[4] = Color.red(c).toFloat() - colorMatrix[4]
        colorMatrix[9] = Color.green(c).toFloat() - colorMatrix[9]
        colorMatrix[14] = Color.blue(c).toFloat() - colorMatrix[14]
        colorMatrix[18] = getAlphaScale(Color.alpha(c).toFloat()) / 2.0f + colorMatrix[18] / 2.0f
        return colorMatrix
    }

    /**
     * Gate used by the WithPosition getters: each returns null (no tint) unless the given color
     * tab's valid flag is set. tab must be in 0..14.
     */
    fun getHairFColorByintWithPosition(tab: Int, c: Int): FloatArray? {
        return if (TABSelectedColorValid[tab]) getHairFColorByint(c) else null
    }

    /**
     * Returns null unless the hair color tab's flag is set.
     */
    fun getHairBColorByintWithPosition(tab: Int, c: Int): FloatArray? {
        return if (TABSelectedColorValid[tab]) getHairBColorByint(c) else null
    }

    /**
     * Returns null unless the hair color tab's flag is set.
     */
    fun getHairMColorByintWithPosition(tab: Int, c: Int): FloatArray? {
        return if (TABSelectedColorValid[tab]) getHairMColorByint(c) else null
    }

    /**
     * Returns null unless the skin color tab's flag is set.
     */
    fun getBodyAndFaceColorByintWithPosition(tab: Int, c: Int): FloatArray? {
        return if (TABSelectedColorValid[tab]) getBodyAndFaceColorByint(c) else null
    }

    /**
     * Returns null unless the eye color tab's flag is set.
     */
    fun getEyeFColorByintWithPosition(tab: Int, c: Int): FloatArray? {
        return if (TABSelectedColorValid[tab]) getEyeFColorByint(c) else null
    }

    //color matrix from a color resource
    fun getColorByResID(tab: Int, grid: Int, cellName: String?): FloatArray? {
        // The starting offsets at indexes 4, 9 and 14 are 0, so they become the resource color's
        // red, green and blue. Example: rgb(10, 20, 30) sets them to 10, 20 and 30.
        var ret: FloatArray? = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        try {
            var resID = this.resources.getColor(this.getResId(cellName, "color"))
            ret!![4] = Color.red(resID).toFloat() - ret!![4]
            ret!![9] = Color.green(resID).toFloat() - ret!![9]
            ret!![14] = Color.blue(resID).toFloat() - ret!![14]
        } catch (e: Exception) {
            // A missing color resource makes getColor throw, and the result is then null.
            ret = null
        }
        return ret
    }

    /**
     * Stores the grid index and base name for an image tab. Indexes outside 0..14 are ignored.
     */
    fun setImgNameValue2Array(tab: Int, grid: Int, cellName: String) {
        if (tab >= TABSelectedPosition.size) return
        if (tab < 0) return
        TABSelectedPosition[tab] = grid
        TABSelectedPositionValue[tab] = cellName
    }

    /**
     * Stores the grid index and color for a color tab. Only the upper bound is checked, so callers
     * must pass a tab of at least 0.
     */
    fun setColorValue2Array(tab: Int, grid: Int, colorValue: Int) {
        if (tab >= TABSelectedPosition.size) return
        TABSelectedPosition[tab] = grid
        TABSelectedColor[tab] = colorValue
    }

    /**
     * Records a choice in the shared arrays, then rebuilds every layer the tab touches from the
     * arrays rather than from the arguments. So a color change re-tints the matching image layers,
     * and an image change reapplies the current color. Hair uses slot 1 ("b"), slot 4 ("m") and
     * slot 14 ("f"); eye uses slot 8 ("b") and slot 9 ("f"). Example: tapping "hair10021" in tab 0
     * loads hair10021b.png, hair10021m.png and hair10021f.png.
     */
    fun tabValueMappingSences(tab: Int, gridPosition: Int, cellName: String, colorValue: Int) {

        // A negative tab is ignored by setImgNameValue2Array and matches no branch below. It still
        // reaches the redraw at the end and becomes mPriTabPosition.
        if (tab >= TABSelectedPosition.size) return
        if (tab == 1 || tab == 4 || tab == 7) {
            setColorValue2Array(tab, gridPosition, colorValue)
        } else {
            setImgNameValue2Array(tab, gridPosition, cellName)
        }
        when (tab) {
            0// hair
            -> {
                // In this branch the middle layer takes the F matrix, while the hair color branch
                // uses M; both builders compute identical values.
                addSences(TABSelectedPositionValue[0] + "b.png", getHairBColorByintWithPosition(1, TABSelectedColor[1]), 1)//base->1-m->4-f->14
                addSences(TABSelectedPositionValue[0] + "m.png", getHairFColorByintWithPosition(1, TABSelectedColor[1]), 4)//base->1-m->4-f->14
                addSences(TABSelectedPositionValue[0] + "f.png", getHairFColorByintWithPosition(1, TABSelectedColor[1]), 14)//base->1-m->4-f->14
            }
            1// hair color
            -> {
                addSences(TABSelectedPositionValue[0] + "b.png", getHairBColorByintWithPosition(1, TABSelectedColor[1]), 1)//base->1-m->4-f->14
                addSences(TABSelectedPositionValue[0] + "m.png", getHairMColorByintWithPosition(1, TABSelectedColor[1]), 4)//base->1-m->4-f->14
                addSences(TABSelectedPositionValue[0] + "f.png", getHairFColorByintWithPosition(1, TABSelectedColor[1]), 14)//base->1-m->4-f->14
            }
            2// ear
            -> {
                // Untinted layers pass a null color.
                addSences(TABSelectedPositionValue[2] + ".png", null, 5)
            }

            3// face
            -> {
                // The face takes its tint from skin color tab 4.
                addSences(TABSelectedPositionValue[3] + ".png", getBodyAndFaceColorByintWithPosition(4, TABSelectedColor[4]), 6)
            }
            4// face and body color
            -> {
                // One color tab tints two layers: face in slot 6 and body in slot 2.
                addSences(TABSelectedPositionValue[3] + ".png", getBodyAndFaceColorByintWithPosition(4, TABSelectedColor[4]), 6)//face->6-body->2
                addSences(TABSelectedPositionValue[5] + ".png", getBodyAndFaceColorByintWithPosition(4, TABSelectedColor[4]), 2)//face->6-body->2
            }
            5// body
            -> {
                addSences(TABSelectedPositionValue[5] + ".png", getBodyAndFaceColorByintWithPosition(4, TABSelectedColor[4]), 2)
            }
            6// eye
            -> {
                // The eye base in slot 8 stays untinted; only the front layer in slot 9 takes the
                // eye color from tab 7.
                addSences(TABSelectedPositionValue[6] + "b.png", null, 8)//base->8-f->9
                addSences(TABSelectedPositionValue[6] + "f.png", getEyeFColorByintWithPosition(7, TABSelectedColor[7]), 9)//base->8-f->9
            }
            7// eye color
            -> {
                addSences(TABSelectedPositionValue[6] + "f.png", getEyeFColorByintWithPosition(7, TABSelectedColor[7]), 9)
            }
            8// eyebrow
            -> {
                addSences(TABSelectedPositionValue[8] + ".png", null, 10)
            }
            9// mouth
            -> {
                addSences(TABSelectedPositionValue[9] + ".png", null, 12)
            }
            10// nose
            -> {
                addSences(TABSelectedPositionValue[10] + ".png", null, 11)
            }
            11// feature
            -> {
                addSences(TABSelectedPositionValue[11] + ".png", null, 7)
            }
            12// glasses
            -> {
                addSences(TABSelectedPositionValue[12] + ".png", null, 13)
            }
            13// clothes
            -> {
                addSences(TABSelectedPositionValue[13] + ".png", null, 3)
            }
            14// background
            -> {
                // The background is the only layer loaded as .jpeg.
                addSences(TABSelectedPositionValue[14] + ".jpeg", null, 0)
            }
        }
        // A change of tab animates and draws. Staying on the same tab only redraws.
        if (mPriTabPosition != tab) {
            clickTabItemNeedExecAnimation()
            mPriTabPosition = tab
        } else {
            mFCView!!.Draw()
        }
    }

    /**
     * Maps a layer slot to the color tab that tints it. Hair slots 1, 4 and 14 map to tab 1, body
     * 2 and face 6 map to tab 4, and eye front 9 maps to tab 7. Every other slot gives -1, meaning
     * untinted.
     */
    private fun getColorTabWithSencePos(sence: Int): Int {
        if (sence == 1) return 1
        if (sence == 2) return 4
        if (sence == 4) return 1
        if (sence == 6) return 4
        if (sence == 9) return 7 //eye gird
        if (sence == 14) return 1
        return -1
    }

    /**
     * Maps a layer slot to the image tab that owns it; this reverses the slot choices in
     * tabValueMappingSences. Slots 1, 4 and 14 all give hair tab 0, slots 8 and 9 give eye tab 6,
     * and unknown slots give -1.
     */
    private fun getImgTabWithSencePos(sence: Int): Int {
        if (sence == 0) return 14
        if (sence == 1) return 0
        if (sence == 2) return 5
        if (sence == 3) return 13
        if (sence == 4) return 0
        if (sence == 5) return 2
        if (sence == 6) return 3
        if (sence == 7) return 11
        if (sence == 8) return 6
        if (sence == 9) return 6
        if (sence == 10) return 8
        if (sence == 11) return 10
        if (sence == 12) return 9
        if (sence == 13) return 12
        if (sence == 14) return 0
        return -1
    }

    /**
     * Current color of the slot's color tab, or 0 for untinted slots.
     */
    private fun getIntColorValueWithSencePos(sence: Int): Int {
        val tab = getColorTabWithSencePos(sence)
        return if (tab >= 0) TABSelectedColor[tab] else 0
    }

    /**
     * Same slot-to-tab mapping as getImgTabWithSencePos, but it returns that tab's current grid
     * index, or -1 for unknown slots.
     */
    private fun getImgGridViewPositionWithSencePos(sence: Int): Int {
        if (sence == 0) return TABSelectedPosition[14]
        if (sence == 1) return TABSelectedPosition[0]
        if (sence == 2) return TABSelectedPosition[5]
        if (sence == 3) return TABSelectedPosition[13]
        if (sence == 4) return TABSelectedPosition[0]
        if (sence == 5) return TABSelectedPosition[2]
        if (sence == 6) return TABSelectedPosition[3]
        if (sence == 7) return TABSelectedPosition[11]
        if (sence == 8) return TABSelectedPosition[6]
        if (sence == 9) return TABSelectedPosition[6]
        if (sence == 10) return TABSelectedPosition[8]
        if (sence == 11) return TABSelectedPosition[10]
        if (sence == 12) return TABSelectedPosition[9]
        if (sence == 13) return TABSelectedPosition[12]
        if (sence == 14) return TABSelectedPosition[0]
        return -1
    }

    /**
     * Grid index of the slot's color tab, or -1 when the slot is untinted. The slot set matches
     * getColorTabWithSencePos.
     */
    private fun getColorGridViewPositionWithSencePos(sence: Int): Int {
        if (sence == 1) return TABSelectedPosition[1]
        if (sence == 2) return TABSelectedPosition[4]
        if (sence == 4) return TABSelectedPosition[1]
        if (sence == 6) return TABSelectedPosition[4]
        if (sence == 9) return TABSelectedPosition[7] //eye gird
        if (sence == 14) return TABSelectedPosition[1]
        return -1
    }

    /**
     * Clears every tab's selection to grid 0, an empty name, color 0 and invalid, ready for a
     * saved avatar to be replayed. It does not touch mMyList or the compositing view.
     */
    private fun cleanArrayData() {
        TABSelectedPosition[0] = 0
        TABSelectedPosition[1] = 0
        TABSelectedPosition[2] = 0
        TABSelectedPosition[3] = 0
        TABSelectedPosition[4] = 0
        TABSelectedPosition[5] = 0
        TABSelectedPosition[6] = 0
        TABSelectedPosition[7] = 0
        TABSelectedPosition[8] = 0
        TABSelectedPosition[9] = 0
        TABSelectedPosition[10] = 0
        TABSelectedPosition[11] = 0
        TABSelectedPosition[12] = 0
        TABSelectedPosition[13] = 0
        TABSelectedPosition[14] = 0
        TABSelectedPositionValue[0] = ""
        TABSelectedPositionValue[1] = ""
        TABSelectedPositionValue[2] = ""
        TABSelectedPositionValue[3] = ""
        TABSelectedPositionValue[4] = ""
        TABSelectedPositionValue[5] = ""
        TABSelectedPositionValue[6] = ""
        TABSelectedPositionValue[7] = ""
        TABSelectedPositionValue[8] = ""
        TABSelectedPositionValue[9] = ""
        TABSelectedPositionValue[10] = ""
        TABSelectedPositionValue[11] = ""
        TABSelectedPositionValue[12] = ""
        TABSelectedPositionValue[13] = ""
        TABSelectedPositionValue[14] = ""
        TABSelectedColor[0] = 0
        TABSelectedColor[1] = 0
        TABSelectedColor[2] = 0
        TABSelectedColor[3] = 0
        TABSelectedColor[4] = 0
        TABSelectedColor[5] = 0
        TABSelectedColor[6] = 0
        TABSelectedColor[7] = 0
        TABSelectedColor[8] = 0
        TABSelectedColor[9] = 0
        TABSelectedColor[10] = 0
        TABSelectedColor[11] = 0
        TABSelectedColor[12] = 0
        TABSelectedColor[13] = 0
        TABSelectedColor[14] = 0
        TABSelectedColorValid[0] = false
        TABSelectedColorValid[1] = false
        TABSelectedColorValid[2] = false
        TABSelectedColorValid[3] = false
        TABSelectedColorValid[4] = false
        TABSelectedColorValid[5] = false
        TABSelectedColorValid[6] = false
        TABSelectedColorValid[7] = false
        TABSelectedColorValid[8] = false
        TABSelectedColorValid[9] = false
        TABSelectedColorValid[10] = false
        TABSelectedColorValid[11] = false
        TABSelectedColorValid[12] = false
        TABSelectedColorValid[13] = false
        TABSelectedColorValid[14] = false
    }

    /**
     * Loads the default avatar's selections with no tint. The names must stay consistent with the
     * file names hard-coded in resetBtn, or later tab changes would rebuild layers from different
     * files than the ones shown.
     */
    private fun resetArrayData() {
        TABSelectedPosition[0] = 22
        TABSelectedPosition[1] = 0
        TABSelectedPosition[2] = 2
        TABSelectedPosition[3] = 4
        TABSelectedPosition[4] = 0
        TABSelectedPosition[5] = 6
        TABSelectedPosition[6] = 7
        TABSelectedPosition[7] = 0
        TABSelectedPosition[8] = 8
        TABSelectedPosition[9] = 47
        TABSelectedPosition[10] = 10
        TABSelectedPosition[11] = 11
        TABSelectedPosition[12] = 39
        TABSelectedPosition[13] = 17
        TABSelectedPosition[14] = 13
        TABSelectedPositionValue[0] = "hair10021"
        TABSelectedPositionValue[1] = "color0"
        TABSelectedPositionValue[2] = "ear10001"
        TABSelectedPositionValue[3] = "face20003"
        TABSelectedPositionValue[4] = "color0"
        TABSelectedPositionValue[5] = "body20005"
        TABSelectedPositionValue[6] = "eye20006"
        TABSelectedPositionValue[7] = "color0"
        TABSelectedPositionValue[8] = "eyebrow20007"
        TABSelectedPositionValue[9] = "mouth20046"
        TABSelectedPositionValue[10] = "nose20009"
        TABSelectedPositionValue[11] = "feature20010"
        TABSelectedPositionValue[12] = "glasses10038"
        TABSelectedPositionValue[13] = "clothes20017"
        TABSelectedPositionValue[14] = "background10013"
        TABSelectedColor[0] = 0
        TABSelectedColor[1] = 0
        TABSelectedColor[2] = 0
        TABSelectedColor[3] = 0
        TABSelectedColor[4] = 0
        TABSelectedColor[5] = 0
        TABSelectedColor[6] = 0
        TABSelectedColor[7] = 0
        TABSelectedColor[8] = 0
        TABSelectedColor[9] = 0
        TABSelectedColor[10] = 0
        TABSelectedColor[11] = 0
        TABSelectedColor[12] = 0
        TABSelectedColor[13] = 0
        TABSelectedColor[14] = 0
        TABSelectedColorValid[0] = false
        TABSelectedColorValid[1] = false
        TABSelectedColorValid[2] = false
        TABSelectedColorValid[3] = false
        TABSelectedColorValid[4] = false
        TABSelectedColorValid[5] = false
        TABSelectedColorValid[6] = false
        TABSelectedColorValid[7] = false
        TABSelectedColorValid[8] = false
        TABSelectedColorValid[9] = false
        TABSelectedColorValid[10] = false
        TABSelectedColorValid[11] = false
        TABSelectedColorValid[12] = false
        TABSelectedColorValid[13] = false
        TABSelectedColorValid[14] = false
    }

    /**
     * Rebuilds the default avatar. It clears the layer list and the view, restores the default
     * selections, then adds all fifteen layers untinted in slot order 0 to 14, drawing after each
     * one. It ends with a 700 ms rotate-in of the image. Callers are onCreate, the reset button
     * and the restore failure path.
     */
    fun resetBtn() {
        photoIsEdit = false
        mMyList.clear()
        mFCView!!.clear()
        resetArrayData()
        addSences("background10013.jpeg", null, 0)
        mFCView!!.Draw()
        addSences("hair10021b.png", null, 1)
        mFCView!!.Draw()
        addSences("body20005.png", null, 2)
        mFCView!!.Draw()
        addSences("clothes20017.png", null, 3)
        mFCView!!.Draw()
        addSences("hair10021m.png", null, 4)
        mFCView!!.Draw()
        addSences("ear10001.png", null, 5)
        mFCView!!.Draw()
        addSences("face20003.png", null, 6)
        mFCView!!.Draw()
        addSences("feature20010.png", null, 7)
        mFCView!!.Draw()
        addSences("eye20006b.png", null, 8)
        mFCView!!.Draw()
        addSences("eye20006f.png", null, 9)
        mFCView!!.Draw()
        addSences("eyebrow20007.png", null, 10)
        mFCView!!.Draw()
        addSences("nose20009.png", null, 11)
        mFCView!!.Draw()
        addSences("mouth20046.png", null, 12)
        mFCView!!.Draw()
        addSences("glasses10038.png", null, 13)
        mFCView!!.Draw()
        addSences("hair10021f.png", null, 14)
        mFCView!!.Draw()
        //set the result image.
        YoYo.with(Techniques.RotateIn).duration(700).playOn(mImageMyShow)
    }

    // Files under the local avatar folder are read from disk, all others from assets.
    private fun getBitmap(str: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val input: InputStream
            // Full paths under rootPath contain the avatar folder name and are opened as files;
            // other names, such as "hair10021b.png", are asset names.
            if (!str.contains("game2016avatar")) {
                input = MyCTools.getAssetInputStream(this, str)
            } else {
                input = FileInputStream(str)
            }
            // Decodes with the same scaled 480 width that onCreate passes to MyFCView. Any
            // exception leaves the result null, and addSences treats that as a missing layer.
            bitmap = MyCTools.decodeStream(input, ads!!.screenTransformW(480f))
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * Removes the slot from the view and removes its first entry from mMyList. Returning straight
     * after removeAt keeps the index loop from running over the shortened list.
     */
    private fun deleteSences(sence: Int) {
        mFCView!!.deleteSence(sence)
        for (i in 0 until mMyList.size) {
            if (mMyList[i].getSencePos() == sence) {
                mMyList.removeAt(i)
                return
            }
        }
    }

    /**
     * Updates the list entry for the slot in place, or appends one, recomputing its tab, grid and
     * color fields from the shared arrays. It then decodes the file and hands the bitmap to the
     * view without drawing, so callers draw afterwards. If decoding fails, the layer is removed
     * from both list and view; an empty selection, for example, builds the name ".png", which
     * finds no asset and clears that slot.
     */
    private fun addSences(str: String, color: FloatArray?, sence: Int) {
        var isFound = false
        var i = 0
        while (i < mMyList.size) {
            if (mMyList[i].getSencePos() != sence) {
                i++
                continue
            }
            mMyList[i].setFilename(str)
            mMyList[i].setColor(color)
            mMyList[i].setCurTabPosition(getImgTabWithSencePos(sence))
            mMyList[i].setGridviewPosition(getImgGridViewPositionWithSencePos(sence))
            mMyList[i].setColorTabPosition(getColorTabWithSencePos(sence))
            mMyList[i].setColorGridViewPosition(getColorGridViewPositionWithSencePos(sence))
            mMyList[i].setIntColor(getIntColorValueWithSencePos(sence))
            isFound = true
            break
        }
        if (!isFound) {
            mMyList.add(MyImageInfo(sence, str, color, getImgTabWithSencePos(sence), getImgGridViewPositionWithSencePos(sence),
                    getColorTabWithSencePos(sence), getColorGridViewPositionWithSencePos(sence),
                    getIntColorValueWithSencePos(sence)))
        }
        val bitmap = getBitmap(str)
        if (bitmap != null) {
            mFCView!!.addSenceNODraw(bitmap, str, color, sence)
        } else {
            deleteSences(sence)
        }
    }

    /**
     * Location of the saved-avatar properties file, set in onCreate beside the avatar folder and
     * read in onActivityResult.
     */
    var ConfigPath: String? = null

    /**
     * Created during construction on the main thread. drawableCallback schedules drawable frames
     * on it.
     */
    protected val handler: Handler = Handler()//处理消息队列。

    /**
     * Order matters here. The ad switch request goes out first and its result arrives later, since
     * LiveData only delivers to a started observer, by which time mTTAdNative is set. Then the
     * storage paths and the avatar folder are prepared, and the scaler, image view and compositing
     * view are created before resetBtn draws the default avatar. The tab strip and the pager come
     * last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintest)

        viewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        val qryModel = ViewModelProvider(this).get(FeedBackViewModel::class.java)
        val user = ShareUtil.getUser()
        val vip = user?.isVip ?: false
        // Each field of the result counts as on only when it converts to 1. A null field compares
        // as null, so it counts as off.
        qryModel.qryAdSwitchLiveData.observe(this, Observer {
            if (it?.data != null) {
                Timber.d("QryAdSwitchResult: $it")
                val data = it.data
                LocalShared.setHpSwitch(data!!.haoping?.toInt() == 1)
                LocalShared.setBannerAdSwitch(data.banner?.toInt() == 1)
                LocalShared.setPraiseAdSwitch(data.jili?.toInt() == 1)
                LocalShared.setSplashAdSwitch(data.qidongye?.toInt() == 1)
                // The banner container is made visible and loaded only for non-VIP users with the
                // banner switch on.
                if (!vip && LocalShared.getBannerAdSwitch()) {
                    val ad: FrameLayout = findViewById(R.id.adContainer)
                    ad.visibility = View.VISIBLE
                    loadBannerAd()
                }
            }
        })
        qryModel.qryAdSwitch(AppUtils.getAppPackageName(), AppUtils.getAppVersionCode())
        registerBroadcastReceiver()
        mC_Context = this@MainBaseActionActivity
        isAddedRewardedListen = false
        // Prefers the app-specific external directory. When getExternalFilesDir returns null, it
        // falls back to internal files.
        if (getExternalFilesDir(null) == null) {
            rootPath = filesDir.path + "/" + "game2016avatar"
            ConfigPath = filesDir.path + "/MyPropertiesConfig_c.xml"
        } else {
            rootPath = getExternalFilesDir(null)!!.path + "/" + "game2016avatar"
            ConfigPath = getExternalFilesDir(null).toString() + "/MyPropertiesConfig_c.xml"
        }
        val dirs = File(rootPath)
        // mkdir creates only the last folder level; its parent is the app directory chosen just
        // above.
        if (!dirs.exists()) {
            dirs.mkdir()
        }
        ads = AdaptScreen(this@MainBaseActionActivity)
        mTopBannerLayout = findViewById<RelativeLayout>(R.id.topBannerLayoutId)

        mTopBannerLayout!!.setLayoutParams(RelativeLayout.LayoutParams(ads!!.w, ads!!.screenTransformH(50f)))
        mImageMyShow = findViewById<ImageView>(R.id.image)
        var mImageParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ads!!.w, ads!!.w)
        mImageParams.addRule(RelativeLayout.BELOW, R.id.topBannerLayoutId)
        mImageMyShow!!.setLayoutParams(mImageParams)
        // The multiply and divide by 480 cancel, so faceH is screenTransformWDB(480f) truncated to
        // Int.
        val faceW: Int = ads!!.screenTransformW(480f)
        val percts: Float = ads!!.screenTransformWDB(480f) * 1.0f
        val faceH: Int = ((percts * 480f) / 480f).toInt()
        mFCView = MyFCView(faceW,
                faceH, ads!!.screenTransformW(480f))
        // Every bitmap the view hands to this listener replaces the image shown in mImageMyShow.
        mFCView!!.setDrawListener { bitmap -> mImageMyShow!!.setImageBitmap(bitmap) }
        // Must come after mFCView and ads exist, and before the pager, so the first pages see the
        // default selections.
        resetBtn()
        tabs = findViewById<PagerSlidingTabStrip>(R.id.tabs)
        val mTabLayout = RelativeLayout.LayoutParams(ads!!.w, ads!!.screenTransformH(50f))
        mTabLayout.addRule(RelativeLayout.BELOW, R.id.image)
        tabs!!.setLayoutParams(mTabLayout)
        pager = findViewById<ViewPager>(R.id.pager)
        adapter = MyPagerAdapter(getSupportFragmentManager())
        pager!!.setAdapter(adapter)

        // Converts 1 dp to pixels, truncated; at density 3.0 that is 3 px.
        val pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics()).toInt()
        pager!!.setPageMargin(pageMargin)

        tabs!!.setViewPager(pager)
        // An empty listener: page changes trigger nothing here.
        tabs!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
        // Applies the starting color to the indicator and the action bar; onRestoreInstanceState
        // reapplies the saved color.
        changeColor(currentColor)
        findViewById<View>(R.id.downloadBtnId3).setOnClickListener(this)
        findViewById<View>(R.id.menuBtnId1).setOnClickListener(this)
        findViewById<View>(R.id.noteBtnId2).setOnClickListener(this)

        // saveBtn and clickNoteBtnShareAction both depend on this being set.
        rxPermissions = RxPermissions(this)

        // Created last. loadBannerAd and loadAd both dereference it.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(applicationContext)
    }

    /**
     * Holds a loaded reward video until it is cached and shown, then is cleared.
     */
    private var mttRewardVideoAd: TTRewardVideoAd? = null

    var mC_Context: Context? = null
    private var rewarded = false
    private var rewardedVideoAdFaildNumber = 0
    private var mClickSave = 0
    private var mClickWallpaper = 0
    protected var isAddedRewardedListen = false

    /**
     * Avatar folder that onCreate creates. The save and share helpers receive it as their target.
     */
    private var rootPath: String? = null

    /**
     * Supplies the fifteen tabs, each with a numeric title, an icon and a GridViewFragment built
     * with its position. Index 2 is the ear icon, matching tab 2 in the companion arrays.
     */
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm), PagerSlidingTabStrip.IconTabProvider {
        private val TITLES = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15")
        private val ICONS = intArrayOf(R.drawable.t_1, R.drawable.t_2, R.drawable.tab_ear, R.drawable.t_3, R.drawable.t_4,
                R.drawable.t_5, R.drawable.t_6, R.drawable.t_7, R.drawable.t_8, R.drawable.t_9, R.drawable.t_10,
                R.drawable.t_12, R.drawable.t_11, R.drawable.t_13, R.drawable.t_15)

        private val ICONS_DOWN = intArrayOf(R.drawable.t_1_down, R.drawable.t_2_down, R.drawable.tab_ear_down,
                R.drawable.t_3_down, R.drawable.t_4_down, R.drawable.t_5_down, R.drawable.t_6_down,
                R.drawable.t_7_down, R.drawable.t_8_down, R.drawable.t_9_down, R.drawable.t_10_down,
                R.drawable.t_11_down, R.drawable.t_12_down, R.drawable.t_13_down, R.drawable.t_15_down)

        override fun getPageTitle(position: Int): CharSequence {
            return TITLES[position]
        }

        override fun getCount(): Int {
            return TITLES.size
        }

        override fun getItem(position: Int): Fragment {
            return GridViewFragment.newInstance(position)
        }

        override fun getPageIconResId(position: Int): Int {
            return ICONS[position]
        }

        /**
         * Pressed-state icon ids in the same position order. This method is not part of
         * IconTabProvider.
         */
        fun getPageIconDOWNResId(position: Int): Int {
            return ICONS_DOWN[position]
        }
    }

    /**
     * Banner currently rendered; onDestroy destroys it.
     */
    private var mTTAd: TTNativeExpressAd? = null

    /**
     * Requests banner ads at 600x90 dp from the ad SDK. On error the container is emptied so
     * nothing stale stays on screen.
     */
    private fun loadBannerAd() {
        val adSlot = AdSlot.Builder()
                .setCodeId("945618378")
                .setSupportDeepLink(true)
                .setAdCount(3) // 请求广告数量为1到3条
                .setExpressViewAcceptedSize(600f, 90f) // 期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320) // 这个参数设置即可，不影响模板广告的size
                .build()

        mTTAdNative!!.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                Log.e("avatar", "loadBannerAd onError, code: $code, message: $message")
                val mBannerContainer: FrameLayout = findViewById(R.id.adContainer)
                mBannerContainer.removeAllViews()
            }

            override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>?) {
                if (list == null || list.size == 0) {
                    return
                }
                // Only the first ad is kept. render() finishes asynchronously, and onRenderSuccess
                // in bindAdListener puts the view into the container.
                mTTAd = list[0]
                mTTAd!!.setSlideIntervalTime(1000)
                bindAdListener(mTTAd!!)
                mTTAd!!.render()
            }
        })
    }

    /**
     * Wires the render callbacks, then dislike handling, then a download listener for
     * download-type ads only.
     */
    private fun bindAdListener(ad: TTNativeExpressAd) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
            }

            override fun onAdShow(view: View?, type: Int) {
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                Log.e("avatar", "loadBannerAd onRenderFail, code: $code, message: $msg")
            }

            // Clears any earlier banner before adding the new view, so only one banner is ever in
            // the container.
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                val mBannerContainer: FrameLayout = findViewById(R.id.adContainer)
                mBannerContainer.removeAllViews()
                mBannerContainer.addView(view)
            }
        })

        //dislike设置
        bindDislike(ad, false)

        if (ad.interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return
        }
        ad.setDownloadListener(BannerDownloadListener())
    }

    private fun bindDislike(ad: TTNativeExpressAd, customStyle: Boolean) {
        ad.setDislikeCallback(this@MainBaseActionActivity, object : TTAdDislike.DislikeInteractionCallback {
            // Choosing a dislike reason removes the banner from the container.
            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                val mBannerContainer: FrameLayout = findViewById(R.id.adContainer)
                mBannerContainer.removeAllViews()
            }

            override fun onCancel() {
            }

            override fun onShow() {
            }
        })
    }

    /**
     * Reloads the user state on every resume, including the return from UserActivity. viewModel is
     * lateinit and is set in onCreate.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadNewUserState(packageName)
    }

    override fun onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that exception is swallowed here.
            unregisterReceiver(mBroadcastReceiver)
        } catch (e: Exception) {
        }
        if (mTTAd != null) {
            mTTAd!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * Sets the tab indicator color and an action bar background made of a color layer over
     * R.drawable.actionbar_bottom. The first call sets the background directly, and later calls
     * cross-fade from the previous one over 200 ms. Before API 17 the drawable gets
     * drawableCallback instead. Any exception, such as a null action bar, is swallowed, and
     * currentColor is updated either way.
     */
    private fun changeColor(newColor: Int) {
        tabs!!.setIndicatorColor(newColor)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                val colorDrawable = ColorDrawable(newColor)
                val bottomDrawable = this.resources.getDrawable(R.drawable.actionbar_bottom)
                val ld = LayerDrawable(arrayOf(colorDrawable, bottomDrawable))
                if (oldBackground == null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ld.callback = drawableCallback
                    } else {
                        actionBar!!.setBackgroundDrawable(ld)
                    }
                } else {
                    val td = TransitionDrawable(arrayOf(oldBackground!!, ld))
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        td.callback = drawableCallback
                    } else {
                        actionBar!!.setBackgroundDrawable(td)
                    }
                    td.startTransition(200)
                }
                oldBackground = ld
                actionBar!!.setDisplayShowTitleEnabled(false)
                actionBar!!.setDisplayShowTitleEnabled(true)

            }
        } catch (e: Exception) {
        }
        currentColor = newColor
    }

    /**
     * On older releases, re-sets the action bar background whenever the drawable invalidates, and
     * runs its scheduled frames through handler, so the transition animates.
     */
    private val drawableCallback: Drawable.Callback = object : Drawable.Callback {
        override fun invalidateDrawable(who: Drawable) {
            actionBar!!.setBackgroundDrawable(who)
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
            handler.postAtTime(what, `when`)
        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            handler.removeCallbacks(what)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onRestoreInstanceState.
        outState.putInt("currentColor", currentColor)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reapplies the restored color so the indicator and the action bar match it.
        currentColor = savedInstanceState.getInt("currentColor")
        changeColor(currentColor)
    }

    private var popupWindow: MenuPopupWindow? = null

    /**
     * Builds a new menu popup and shows it below the menu button, but only on API 19 and up, where
     * the gravity overload of showAsDropDown exists. popupWindow keeps it so that onClick can
     * dismiss it.
     */
    private fun clickMenuBtnAction() {
        val mMenuPopupWindow = MenuPopupWindow(this@MainBaseActionActivity, this@MainBaseActionActivity)
        // show as drop down
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mMenuPopupWindow.showAsDropDown(findViewById<View>(R.id.menuBtnId1), 0, 0, Gravity.BOTTOM)
        }

        popupWindow = mMenuPopupWindow

    }

    /**
     * Adds i to the stored free-save count; a count of 2 plus 3 gives 5.
     */
    private fun upFreeNum(i: Int) {
        val freeNum = LocalShared.getFreeNum()
        LocalShared.setFreeNum(freeNum + i)

    }

    private var rxPermissions: RxPermissions? = null

    /**
     * Requests both storage permissions. The consumer receives true only if every requested
     * permission was granted.
     */
    private fun saveBtn() {
        rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(SaveBtnConsumer(this))

    }

    internal inner class SaveBtnConsumer(var activity: MainBaseActionActivity) : Consumer<Boolean> {
        override fun accept(granted: Boolean) {
            if (granted) { // Always true pre-M
                // Saves the image currently in mImageMyShow into rootPath.
                AppUtil.saveImage(rootPath, mImageMyShow, activity)
            } else {
                ToastUtils.showLong(getString(R.string.permissions_error))
            }
        }
    }

    /**
     * Same permission flow as saveBtn, but shares the current image instead of saving it.
     */
    fun clickNoteBtnShareAction() {
        rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) { // Always true pre-M
                        AppUtil.sharePic(rootPath, mImageMyShow, this@MainBaseActionActivity)
                    } else {
                        ToastUtils.showLong(getString(R.string.permissions_error))
                    }
                }

    }

    override fun onClick(v: View) {
        // Any click first closes an open menu popup, so menu items handled below also dismiss the
        // menu.
        if (popupWindow != null) {
            if (popupWindow!!.isShowing()) {
                popupWindow!!.dismiss()
            }
        }
        when (v.id) {

            R.id.menuBtnId1 -> {
                clickMenuBtnAction()
            }
            R.id.noteBtnId2 -> {
                clickNoteBtnShareAction()
            }
            R.id.lockBtn -> {
                // Logs an analytics event before setting the lock screen wallpaper.
                MobclickAgent.onEvent(this, "10004")
                AppUtil.setLockWallPaper(this@MainBaseActionActivity, mImageMyShow)
                ToastUtils.showLong(getString(R.string.setting_bz_success))
            }
            R.id.lookVideoBtn -> {
                //免费涨三个下载次数
                upFreeNum(3)
                // Assigned before loadAd, whose callbacks dismiss this dialog.
                loadingDialog = LoadingDialog(this@MainBaseActionActivity)
                loadingDialog.show()
                loadingDialog.setMessage("视频加载中...")

                loadAd("945618375", TTAdConstant.VERTICAL)
            }
            R.id.resetBtn -> {
                MobclickAgent.onEvent(this, "10005")
                resetBtn()
                refreshTabAndPage()
            }
            R.id.settingBtn -> {
                MobclickAgent.onEvent(this, "10006")
                startActivity(Intent(this@MainBaseActionActivity, UserActivity::class.java))
            }
            R.id.downloadBtnId3 -> {
                MobclickAgent.onEvent(this, "10001")
                // Spends one free save if any remain. With a count of 1 the count becomes 0 and
                // the image is saved, and the next press goes to shareBySystem.
                val freeNum = LocalShared.getFreeNum()
                if (freeNum > 0) {
                    LocalShared.setFreeNum(freeNum - 1)
                    saveBtn()
                    return
                }
                val praiseAdSwitch = LocalShared.getPraiseAdSwitch()
                // ShareUtil.shareBySystem gets the praise-ad switch and can either call back
                // saveBtn or report a source. Source 1 credits five saves and loads a reward
                // video, and source 2 credits one save.
                ShareUtil.shareBySystem(this@MainBaseActionActivity, object : ICallBack {
                    override fun callBack() {
                        saveBtn()
                    }
                }, praiseAdSwitch) { source ->
                    when (source) {
                        1 -> {
                            upFreeNum(5)
                            loadingDialog = LoadingDialog(this@MainBaseActionActivity)
                            loadingDialog.show()
                            loadingDialog.setMessage("视频加载中...")
                            loadAd("945618375", TTAdConstant.VERTICAL)
                        }
                        2 -> {
                            upFreeNum(1)
                        }
                    }
                }
            }
            R.id.historyBtn -> {
                MobclickAgent.onEvent(this, "10002")
                // Request code 1 is the one onActivityResult checks before restoring an avatar.
                this@MainBaseActionActivity.startActivityForResult(Intent(this@MainBaseActionActivity, HistoryActivity::class.java), 1)
            }
            R.id.pariseBtn -> {
                //免费涨三个下载次数
                upFreeNum(3)
                CommUtil.jumpMarkDetail(this@MainBaseActionActivity)
            }
            R.id.bzBtn -> {
                MobclickAgent.onEvent(this, "10003")
                clickSettingBtnAction()
            }
        }
    }

    /**
     * Set in onCreate; onResume uses it.
     */
    private lateinit var viewModel: UserViewModel

    /**
     * Sets the current image as wallpaper and reports success with a toast.
     */
    fun clickSettingBtnAction() {
        AppUtil.wallpaperBtn(this@MainBaseActionActivity, mImageMyShow)
        ToastUtils.showLong(getString(R.string.setting_bz_success))
    }

    // Color tabs are never locked; other items from position 15 on are locked unless a reward was received in the last 360 seconds.
    fun isLockedItem(tab: Int, grid: Int): Boolean {
        // Example: tab 0 with grid 20 is unlocked if the last reward was 100 s ago, since 360000
        // ms have not passed. With flagGetRewardItemTime at 0, every such item is locked.
        return tab != 1 && tab != 4 && tab != 7 && grid >= 15 && flagGetRewardItemTime + 360000 <= System.currentTimeMillis()
    }

    private var mTTAdNative: TTAdNative? = null


    /**
     * Loads a reward video from the ad SDK. The load callback installs the listeners, and the
     * cached callback shows the video and drops the reference, so each load is shown at most once.
     * Every callback dismisses loadingDialog, which both callers in onClick assign first.
     */
    private fun loadAd(codeId: String, orientation: Int) {
        //创建广告请求参数AdSlot,具体参数含义参考文档
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setUserID("user123")//用户id,必传参数
                .setMediaExtra("media_extra")//附加参数，可选
                .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build()
        //请求广告
        mTTAdNative!!.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String) {
                Log.e("avatarAd", "loadRewardVideoAd onError: $code, message: $message")
                loadingDialog.dismiss()
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                loadingDialog.dismiss()
                mttRewardVideoAd = ad
                mttRewardVideoAd!!.setRewardAdInteractionListener(RewardInteractionListener())
                mttRewardVideoAd!!.setDownloadListener(RewardDownloadListener())
            }

            /**
             * 视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放视频，播放不卡顿。
             */
            override fun onRewardVideoCached() {
                loadingDialog.dismiss()
                mttRewardVideoAd!!.showRewardVideoAd(this@MainBaseActionActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test")
                // Cleared after showing, so a later cache callback cannot reuse this ad.
                mttRewardVideoAd = null
            }

            override fun onRewardVideoCached(ad: TTRewardVideoAd) {
            }
        })
    }

    /**
     * Created in onClick before each loadAd call.
     */
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Every callback is empty. It is attached only to download-type banners.
     */
    internal inner class BannerDownloadListener : TTAppDownloadListener {
        override fun onIdle() {
        }

        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {}

        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {}

        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {}

        override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {}

        override fun onInstalled(fileName: String, appName: String) {}
    }

    /**
     * Attached to each loaded reward video. Every callback except onVideoComplete and
     * onRewardVerify is empty.
     */
    internal inner class RewardInteractionListener : TTRewardVideoAd.RewardAdInteractionListener {


        override fun onAdClose() {
        }

        override fun onAdShow() {

        }

        override fun onAdVideoBarClick() {

        }

        override fun onVideoError() {

        }

        override fun onVideoComplete() {
            rewarded = if (rewarded) {
                false
            } else {
                false
            }
        }

        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, s1: String, i1: Int, s2: String) {
            rewarded = if (rewarded) {
                true
            } else {
                false
            }
        }

        override fun onSkippedVideo() {}
    }

    /**
     * Every callback is empty. It is attached to each loaded reward video.
     */
    internal inner class RewardDownloadListener : TTAppDownloadListener {
        override fun onIdle() {
        }

        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
        }

        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {}

        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {}

        override fun onInstalled(fileName: String, appName: String) {}

        override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {

        }
    }

    /**
     * Formats a number with at least two digits: a negative number gives "00", 7 gives "07", and
     * 123 stays "123".
     */
    private fun get2W4Int(t: Int): String {
        if (t < 0) return "00" else if (t < 10) return "0" + t
        return "" + t
    }

    /**
     * Maps an alpha channel from 0..255 to 0..1; 255 gives 1.0 and 128 gives about 0.502. The tint
     * matrices use the result at index 18.
     */
    fun getAlphaScale(components: Float): Float {
        return components * 1.0f / 255.0f
    }

}
