/*
 * Fetches a plan result for a package off the main thread and delivers it through a new LiveData
 * per call.
 */
package jp.co.prinonix.avatarfactory2.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.software.base.BaseViewModel
import com.software.network.Repository
import com.software.network.pojo.PlanResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlanViewModel(application: Application) : BaseViewModel(application) {
    fun getPlanList(pkg: String): MutableLiveData<PlanResult> {
        val planResult = MutableLiveData<PlanResult>()
        launch(Dispatchers.IO) {
            val result = async { Repository.plan(pkg) }.await()
            // LiveData.value must be set on the main thread, hence this switch.
            withContext(Dispatchers.Main) {
                planResult.value = result
            }
        }
        // Returned immediately and empty; observers receive the result later.
        return planResult
    }
}
