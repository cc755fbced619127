/*
 * Coroutine wrappers over CallAdapterApiService. Each suspend function takes the service from
 * ApiSource.callAdapterInstance, awaits the Deferred it returns and hands back the parsed result,
 * or null when anything is thrown. Callers get a single failure signal, null, whether the cause
 * was the network, parsing or an unassigned service. So they must check for null before using a
 * result, and the service must be set in ApiSource before any of these run.
 */
package com.software.network

import com.software.network.pojo.AliPayResult
import com.software.network.pojo.BaseResult
import com.software.network.pojo.BillResult
import com.software.network.pojo.FeedBackResult
import com.software.network.pojo.LoginResult
import com.software.network.pojo.PlanResult
import com.software.network.pojo.QryAdSwitchResult
import com.software.network.pojo.UserResult
import com.software.network.pojo.WxPayResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.RequestBody

object Repository {

    /**
     * The work switches to Dispatchers.Main, but await suspends rather than blocks, so the main
     * thread stays free while the request is in flight.
     */
    suspend fun login(body: RequestBody): LoginResult? {
        return withContext(Dispatchers.Main) {
            try {
                // The !! throws if no service has been assigned, and the catch below turns that
                // into null as well.
                ApiSource.callAdapterInstance!!.login(body).await()
            } catch (e: Throwable) {
                // The error is only printed, and the caller receives null with no cause attached.
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun qqLogin(body: RequestBody): LoginResult? {
        return withContext(Dispatchers.Main) {
            try {
                ApiSource.callAdapterInstance!!.qqLogin(body).await()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun folk(body: RequestBody): BaseResult? {
        return withContext(Dispatchers.Main) {
            try {
                ApiSource.callAdapterInstance!!.folk(body).await()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun bill(): BillResult? {
        return withContext(Dispatchers.Main) {
            try {
                // bill takes no arguments and sends none, so what it returns depends on the
                // request headers alone.
                ApiSource.callAdapterInstance!!.bill().await()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun plan(pkg: String?): PlanResult? {
        return withContext(Dispatchers.Main) {
            try {
                // pkg may be null, and the request is then sent without a packageName parameter.
                ApiSource.callAdapterInstance!!.plan(pkg).await()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }


    suspend fun wxPay(body: RequestBody): WxPayResult? {
        return withContext(Dispatchers.Main) {
            try {
                ApiSource.callAdapterInstance!!.wxPay(body).await()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun aliPay(body: RequestBody): AliPayResult? {
        return withContext(Dispatchers.Main) {
            try {
                ApiSource.callAdapterInstance!!.aliPay(body).await()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun feedBack(body: RequestBody): FeedBackResult? {
        return withContext(Dispatchers.Main) {
            try {
                // The wrapper is named feedBack but calls the service method feedback.
                ApiSource.callAdapterInstance!!.feedback(body).await()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun folkMe(pkg: String): UserResult? {
        return withContext(Dispatchers.Main) {
            try {
                ApiSource.callAdapterInstance!!.folkMe(pkg).await()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun qryAdSwitch(pkg: String, version: Int): QryAdSwitchResult? {
        return withContext(Dispatchers.Main) {
            try {
                ApiSource.callAdapterInstance!!.qryAdSwitch(pkg, version).await()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }
}
