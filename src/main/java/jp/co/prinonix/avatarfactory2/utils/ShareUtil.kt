package jp.co.prinonix.avatarfactory2.utils

import android.app.Activity

import com.software.base.BaseApplication

import jp.co.prinonix.avatarfactory2.dao.AppRoomDatabase
import jp.co.prinonix.avatarfactory2.dialog.FreePopupDialog
import jp.co.prinonix.avatarfactory2.entity.UserEntity

object ShareUtil {

    /** The stored user (first row of the user table), or null when nobody is logged in. Queries on the calling thread. */
    @JvmStatic
    fun getUser(): UserEntity? =
        AppRoomDatabase.getDatabase(BaseApplication.instance())?.userDao()?.loadAllUsers()?.firstOrNull()

    /**
     * A VIP saves at once through [callback]. Anyone else gets the FreePopupDialog (the rewarded-video
     * button only when [showJili]); the button chosen comes back through [onSource]:
     * 0 buy VIP, 1 video, 2 praise.
     */
    @JvmStatic
    fun shareBySystem(activity: Activity, callback: ICallBack, showJili: Boolean, onSource: (Int) -> Unit) {
        val user = getUser()
        if (user?.isVip == true) {
            callback.callBack()
            return
        }
        val dialog = FreePopupDialog(activity, user)
        dialog.setShowJili(showJili)
        dialog.setCallback(onSource)
        dialog.show()
    }
}
