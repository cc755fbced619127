/*
 * Keeps a static instance of the application and starts a background HandlerThread in onCreate,
 * with handlers for it and the main looper. Toasts go through one reused ToastAction runnable on
 * the background handler, so the newest message replaces a pending one. A reload flag is also kept
 * here for other code to read and set.
 */
package com.software.base

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.widget.Toast

import androidx.multidex.MultiDex

import kotlin.properties.Delegates

open class BaseApplication : Application() {


  companion object {

    /**
     * Reading it before onCreate runs throws IllegalStateException.
     */
    private var mApp: BaseApplication by Delegates.notNull()

    fun instance() = mApp
  }

  private val mHandlerThread = HandlerThread("BaseApplication")
  private lateinit var mUiHandler: Handler
  private lateinit var mHandler: Handler

  private lateinit var mToast: ToastAction
  private var mNeedReloadData = false

  override fun attachBaseContext(base: Context?) {
    super.attachBaseContext(base)
    // Must run before other code loads classes from secondary dex files.
    MultiDex.install(this)
  }

  override fun onCreate() {
    super.onCreate()
    mApp = this
    mHandlerThread.start()
    val looper = mHandlerThread.looper
    mHandler = Handler(looper)
    mToast = ToastAction(this, mHandler)
    mUiHandler = Handler(Looper.getMainLooper())
  }

  val asyncHandler: Handler get() = mHandler

  val uiHandler: Handler get() = mUiHandler

  class ToastAction(private val context: Context, private val handler: Handler) : Runnable {
    private var mContentMsg: CharSequence? = null
    private var mDuration = 0
    private var mToast: Toast? = null

    fun updateText(msg: CharSequence, duration: Int) {
      mContentMsg = msg
      mDuration = duration
    }

    override fun run() {
      // Cancels the previous toast so rapid calls replace it rather than queue up.
      if (mToast != null) {
        mToast!!.cancel()
      }
      mContentMsg?.let {
        mToast = Toast.makeText(context, it, mDuration)
        mToast!!.show()
      }
    }
  }

  fun showToast(msg: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    // Drops a pending run of the shared runnable; two calls before it runs give one toast showing
    // the second text.
    mHandler.removeCallbacks(mToast)
    mToast.updateText(msg, duration)
    mHandler.post(mToast)
  }

  fun isReloadUnpack(): Boolean {
    return mNeedReloadData
  }

  fun setReloadUnpack(reLoad:Boolean) {
    mNeedReloadData = reLoad
  }

  /**
   * Looks up a string resource id and shows it with the short duration.
   */
  fun showToast(id: Int) {
    showToast(resources.getString(id))
  }

  fun showToastLong(msg: CharSequence) {
    showToast(msg, Toast.LENGTH_LONG)
  }
}
