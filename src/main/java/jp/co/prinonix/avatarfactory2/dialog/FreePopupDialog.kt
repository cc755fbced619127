/*
 * Shows a popup with three buttons and reports the one chosen through a callback code. Buying VIP
 * dismisses the dialog, calls PayActivity.jumpPayActivity and reports 0. The optional jiliBtn
 * reports 1 and then dismisses. The praise button adds one to the user's freeNum, saves it through
 * UserDao, calls CommUtil.jumpMarkDetail and reports 2. setShowJili must be called before the
 * dialog is first shown.
 */
package jp.co.prinonix.avatarfactory2.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.software.base.BaseApplication
import com.software.base.util.CommUtil

import jp.co.prinonix.avatarfactory2.R
import jp.co.prinonix.avatarfactory2.activity.PayActivity
import jp.co.prinonix.avatarfactory2.dao.AppRoomDatabase
import jp.co.prinonix.avatarfactory2.entity.UserEntity

/**
 * 免费次数弹窗
 */
class FreePopupDialog : Dialog {
    //用户信息
    private var user: UserEntity? = null
    @JvmOverloads
    constructor(context: Context?, user: UserEntity?, themeResId: Int = R.style.dialog) : super(context!!, themeResId) {
        this.user = user
    }
    protected constructor(context: Context?, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context!!, cancelable, cancelListener)

    private var mCallback: ((Int) -> Unit)? = null

    //是否显示激励广告
    private var mShowJili = false

    //用户信息数据库
    private val userDao by lazy {
        // Resolved on the first praise click, so the database is opened only when an update is
        // needed. If getDatabase returns null, the update is skipped.
        AppRoomDatabase.getDatabase(BaseApplication.instance().applicationContext)?.userDao()
    }

    fun setCallback(callback: (Int) -> Unit){
        this.mCallback = callback
    }

    fun setShowJili(showJili: Boolean) {
        mShowJili = showJili
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_free_pop)
        val buyVIPBtn = findViewById<TextView>(R.id.buyVIPBtn)
        val haopingBtn = findViewById<TextView>(R.id.haopingBtn)
        val jiliBtn = findViewById<TextView>(R.id.jiliBtn)
        buyVIPBtn.setOnClickListener {
            dismiss()
            //购买会员
            PayActivity.jumpPayActivity(context)
            mCallback?.invoke(0)
        }

        jiliBtn.setOnClickListener {
            mCallback?.invoke(1)
            dismiss()
        }
        // The flag is read only here, so a setShowJili call after the dialog is created has no
        // effect.
        jiliBtn.visibility = if (mShowJili) View.VISIBLE else View.GONE

        haopingBtn.setOnClickListener {
            dismiss()
            //好评送免费次数
            val entity = user
            // With no user, the count stays unchanged, but jumpMarkDetail and callback 2 still
            // run. For example, freeNum 3 becomes 4 and is written back by primary key.
            if (entity != null) {
                entity.freeNum = entity.freeNum + 1
                userDao?.updateUsers(user)
            }
            CommUtil.jumpMarkDetail(context)
            mCallback?.invoke(2)
        }
    }
}
