/*
 * Provides an abstract activity that subclasses complete through bindLayout and initData. onCreate
 * sets the content view, then installs the custom action bar, calls initData and finally styles
 * the status bar. The activity is its own coroutine scope, which is cancelled in onDestroy.
 * BaseHandler forwards messages to handleMessage only while the activity is alive, and
 * onCreateDialog builds the loading dialog for the progress id.
 */
package com.software.base

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.software.base.util.StatusBarUtil

import jp.co.prinonix.avatarfactory2.view.LoadingDialog

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {

  /**
   * Set only when useDataBinding returns true; reading it otherwise throws
   * UninitializedPropertyAccessException.
   */
  lateinit var viewDataBinding: ViewDataBinding
  /**
   * The no-argument Handler binds to the looper of the thread that constructs the activity.
   */
  protected var mBaseHandler: BaseHandler = BaseHandler(this)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (useDataBinding()) {
      viewDataBinding = DataBindingUtil.setContentView(this, bindLayout())
    } else {
      setContentView(bindLayout())
    }
    // Runs after the content view exists, so the top bar views can be looked up; initData then
    // sees the finished layout.
    initActionBar()
    initData()
    if (isShowStatusBar()) {
      setStatusBar(android.R.color.white)
    }
  }

  open fun useDataBinding(): Boolean {
    return false
  }

  /**
   * 是否需要适配状态栏
   */
  open fun isFitSystemWindows(): Boolean {
    return true
  }


  /**
   * 是否需要状态栏
   */
  open fun isShowStatusBar(): Boolean {
    return true
  }

  /**
   * Applies the fitsSystemWindows setting, makes the bar transparent, tints it, and then switches
   * to light mode so the icons stay visible on white.
   */
  open fun setStatusBar(color: Int) {
    StatusBarUtil.setRootViewFitsSystemWindows(this, isFitSystemWindows())
    StatusBarUtil.transparencyBar(this)
    StatusBarUtil.setStatusBarColor(this, color)
    StatusBarUtil.StatusBarLightMode(this)
  }

  private fun initActionBar() {
    val actionBar = supportActionBar
    actionBar?.setDisplayOptions(
        ActionBar.DISPLAY_SHOW_CUSTOM
    )
    actionBar?.setCustomView(R.layout.top_bar_view)
    // Flattens the bar's shadow; the elevation property needs Lollipop or later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && actionBar != null) {
      actionBar.elevation = 0f
    }
    //定义返回按钮点击事件
    val backIv = findViewById<ImageView>(R.id.backIv)
    // Safe call because a layout may lack backIv.
    backIv?.setOnClickListener {
      onBackPressed()
    }
  }

  protected fun setTitle(title: String?) {
    val titleTv = findViewById<TextView>(R.id.titleTv)
    titleTv?.text = title
  }

  protected fun getRightTv(): TextView {
    return findViewById(R.id.right_tv)
  }

  protected fun getRightIv(): ImageView {
    return findViewById(R.id.rightIv)
  }

  protected fun getLeftIv(): ImageView {
    return findViewById(R.id.backIv)
  }

  protected abstract fun bindLayout(): Int

  protected abstract fun initData()

  protected var mLoadingDialog: LoadingDialog? = null

  fun getApp(): BaseApplication {
    return application as BaseApplication
  }


  override fun onDestroy() {
    super.onDestroy()
    cancel()
  }

  /**
   * Handler避免内存泄漏
   */
  class BaseHandler(ac: Activity) : Handler() {
    //给当前的Activity创建一个弱引用
    private val mActivityWeakReference: WeakReference<Activity> = WeakReference(ac)

    override fun handleMessage(msg: Message) {
      //取出弱引用所指向的对象
      val activity = mActivityWeakReference.get()
      if (activity != null) {
        // Delivers nothing to an activity that is finishing or destroyed, so late messages are
        // dropped.
        if (!activity.isFinishing && !activity.isDestroyed && activity is BaseActivity) {
          activity.handleMessage(activity, msg)
        }
      }
    }

  }

  /**
   * 主线程消息分发
   */
  protected open fun handleMessage(ac: Activity, msg: Message?) {

  }

  private val PROGRESS_DIALOG = 0
  /**
   * Any other id returns whatever mLoadingDialog currently holds, which is null until a progress
   * dialog has been made.
   */
  public override fun onCreateDialog(id: Int): Dialog? {

    if (id == PROGRESS_DIALOG) {
      mLoadingDialog = LoadingDialog(this)
      mLoadingDialog!!.setCancelable(true)
      mLoadingDialog!!.setOnKeyListener { dialog, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          // Removing the dialog on back makes the next request for this id build a fresh one;
          // returning false lets the key still cancel it.
          removeDialog(PROGRESS_DIALOG)
        }
        return@setOnKeyListener false
      }
    }

    return mLoadingDialog
  }

  /**
   * Exposes the private id so callers can request the progress dialog.
   */
  fun getPROGRESS_DIALOG(): Int {
    return PROGRESS_DIALOG
  }
}
