/*
 * Base activity for screens that need a main-thread coroutine scope, action-bar titles with an up
 * arrow, a vertical RecyclerView with a divider, or a clickable colored text span. The scope comes
 * from MainScope() and is cancelled in onDestroy, so coroutines launched through the activity stop
 * with it. The loading dialog is built only through onCreateDialog with PROGRESS_DIALOG and is
 * kept in mLoadingDialog, which subclasses dismiss once their work returns.
 */
package jp.co.prinonix.avatarfactory2.activity

import android.app.Dialog
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.software.base.BaseApplication
import jp.co.prinonix.avatarfactory2.view.LoadingDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

open class BaseAppCompatActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    /**
     * The only dialog id that onCreateDialog builds anything for.
     */
    protected val PROGRESS_DIALOG = 0
    /**
     * Null until onCreateDialog first gets PROGRESS_DIALOG; each such call replaces it with a new
     * dialog.
     */
    protected var mLoadingDialog: LoadingDialog? = null


    val app: BaseApplication
        get() = application as BaseApplication

    /**
     * The up/home arrow enabled by setActionBarTitle closes the screen; any other item goes to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                finish();true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * 设置action上的title
     */
    protected fun setActionBarTitle(titleId: Int) {
        val title = resources.getString(titleId)
        setActionBarTitle(title)
    }

    protected fun setActionBarTitle(txt: CharSequence) {
        val supportActionBar = supportActionBar
        // With no support action bar, the title is not set and no up arrow appears.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.title = txt
        }
    }

    /**
     * 初始化recyclerview
     */
    fun initRecyclerView(rv: RecyclerView, drawableId: Int) {
        //设置LinearLayoutManager
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        //添加分割线
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // A drawableId of zero or less, or one that resolves to no drawable, keeps the default
        // divider.
        if (drawableId > 0) {
            val drawable = ContextCompat.getDrawable(this, drawableId)
            if (drawable != null) {
                itemDecoration.setDrawable(drawable)
            }
        }
        rv.layoutManager = linearLayoutManager
        rv.addItemDecoration(itemDecoration)
    }

    /**
     * 设置textview的点击及颜色变化
     */
    protected fun setTextClickListener(textId: Int, startIndex: Int, endIndex: Int,
                                       clickableSpan: ClickableSpan, color: Int): SpannableString {
        val clickSpanFgbg = SpannableString(resources.getString(textId))
        // Both spans cover the half-open range [startIndex, endIndex); for example, on "Read
        // terms" with 5 and 10, only "terms" is colored and clickable.
        clickSpanFgbg.setSpan(ForegroundColorSpan(color), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        clickSpanFgbg.setSpan(clickableSpan, startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return clickSpanFgbg
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(id: Int): Dialog? {
        // For any other id, this returns whatever mLoadingDialog already holds, which may be null.
        if (id == PROGRESS_DIALOG) {
            mLoadingDialog = LoadingDialog(this)
            mLoadingDialog!!.setCancelable(true)
            // Returning false passes the back key on, so the cancelable dialog still closes after
            // the removal request.
            mLoadingDialog!!.setOnKeyListener { _: DialogInterface, keyCode: Int, _: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    removeDialog(PROGRESS_DIALOG)
                }
                false
            }
        }
        return mLoadingDialog
    }
}
