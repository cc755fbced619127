/*
 * Keeps one local user record in sync with the Room database and exposes it through a single
 * LiveData. Each operation works on the user table on the IO dispatcher, then switches to the main
 * dispatcher to publish, because LiveData's value setter must run on the main thread. Only the
 * first row from loadAllUsers counts as the current user; loadNewUserState also refreshes that row
 * from the remote folk profile before saving it.
 */
package jp.co.prinonix.avatarfactory2.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.software.base.BaseViewModel
import com.software.base.util.CommUtil
import com.software.network.Repository

import jp.co.prinonix.avatarfactory2.dao.AppRoomDatabase
import jp.co.prinonix.avatarfactory2.dao.UserDao
import jp.co.prinonix.avatarfactory2.entity.UserEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserViewModel (application: Application) : BaseViewModel(application) {

    /**
     * Resolved on first access and null if getDatabase returns null, in which case every DAO call
     * below is skipped by the safe call.
     */
    private val userDao by lazy {
        AppRoomDatabase.getDatabase(application)?.userDao()
    }

    private val liveData = MutableLiveData<UserEntity>()

    fun insertUser(user: UserEntity) {
        launch (Dispatchers.IO) {
            userDao?.insertUsers(user)
            withContext(Dispatchers.Main) {
                liveData.value = user
            }
        }
    }

    fun qryUser() {
        launch(Dispatchers.IO) {
            // With rows present, for example two users, index 0 is published; otherwise null is
            // published, so observers can see that no user is stored.
            userDao?.loadAllUsers().let {
                var user : UserEntity? = null
                if (!CommUtil.isEmpty(it)) {
                    user = it!![0]
                }
                withContext(Dispatchers.Main) {
                    liveData.value = user
                }
            }
        }
    }

    fun getLiveData(): MutableLiveData<UserEntity> {
        return liveData
    }

    fun loadNewUserState(pkg: String) {
        launch(Dispatchers.IO) {
            userDao?.loadAllUsers().let {
                var user : UserEntity? = null
                if (!CommUtil.isEmpty(it)) {


                    user = it!![0]
                    if (user != null) {
                        // Awaiting at once makes the network call run in sequence inside this IO
                        // coroutine.
                        var folkMeData = async { Repository.folkMe(pkg) }.await()

                        if (folkMeData != null) {

                            val folk = folkMeData?.data?.folk

                            if (folk != null) {

                                user.vipLevel = folk.vipLevel
                                user.hasExpire = folk.hasExpired
                                user.expireTime = folk.expireTime
                                user.name = folk.nickname
                                user.gender = folk.gender
                                user.profile_image_url = folk.portrait

                            }

                            // Runs whenever a response arrived, even with no folk profile, which
                            // writes the row back unchanged.
                            userDao?.updateUsers(user)
                        }
                    }
                }

                withContext(Dispatchers.Main) {
                    liveData.value = user
                }
            }
        }
    }

    fun userDao(): UserDao? {
        return userDao
    }

    /**
     * Sets the value directly, so callers must be on the main thread.
     */
    fun setLiveData(user: UserEntity?) {
        liveData.value = user
    }


    fun setUserVip(isVip: Boolean) {
        launch(Dispatchers.IO) {
            userDao?.loadAllUsers().let {
                var user : UserEntity? = null
                if (!CommUtil.isEmpty(it)) {

                    user = it!![0]



                }

                // Changes only the in-memory copy; the next line saves it.
                user?.isVip = isVip

                userDao?.updateUsers(user)

                withContext(Dispatchers.Main) {
                    liveData.value = user
                }
            }
        }
    }
}
