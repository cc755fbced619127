/*
 * Sends user feedback and queries the ad switch for a package and version. Each call runs on the
 * IO dispatcher, then hands the server's answer to its own LiveData on the main thread for the
 * screen to observe. The two calls share no state and may run in any order.
 */
package jp.co.prinonix.avatarfactory2.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.software.base.BaseViewModel
import com.software.network.Repository
import com.software.network.pojo.BaseResult
import com.software.network.pojo.QryAdSwitchResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class FeedBackViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The feedback answer, or null when the server could not be reached.
     */
    val liveData = MutableLiveData<BaseResult>()

    val qryAdSwitchLiveData = MutableLiveData<QryAdSwitchResult>()

    fun feedBack(content: String, phone: String) {
        launch(Dispatchers.IO) {
            val param = mapOf("content" to content, "phone" to phone, "packageName" to AppUtils.getAppPackageName())
            // The body is the JSON of the three map entries, for example
            // {"content":"…","phone":"…","packageName":"…"}, in mapOf's insertion order, sent as
            // application/json with UTF-8.
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(param))
            val result = async { Repository.feedBack(body) }.await()
            // LiveData.value may only be set on the main thread, hence the switch back before
            // assigning.
            withContext(Dispatchers.Main) {
                liveData.value = result
            }
        }
    }

    fun qryAdSwitch(pkg: String, version: Int) {
        launch(Dispatchers.IO) {
            val result = async { Repository.qryAdSwitch(pkg, version) }.await()
            withContext(Dispatchers.Main) {
                qryAdSwitchLiveData.value = result
            }
        }
    }
}
