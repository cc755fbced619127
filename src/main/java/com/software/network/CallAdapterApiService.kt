/*
 * Retrofit service definition for the backend. It covers payment orders, feedback, user lookup,
 * the ad switch query, WeChat and QQ login, and the bill and plan lists. Paths are relative and
 * resolve against the base URL of the Retrofit instance. Every method returns a kotlinx Deferred,
 * so that instance needs a call adapter factory that produces Deferred. Retrofit leaves out a null
 * @Query value, so plan(null) requests plan/getServicePlanList with no packageName. An Int query
 * is sent as decimal text, e.g. qryAdSwitch("com.a", 12) adds package=com.a&version=12.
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

import kotlinx.coroutines.Deferred

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface CallAdapterApiService {

    /**
     * 微信点击生成订单
     */
    @POST("pay/wxPay")
    fun wxPay(@Body body: RequestBody): Deferred<WxPayResult>

    /**
     * 支付宝点击生成订单
     */
    @POST("pay/aliPay")
    fun aliPay(@Body body: RequestBody): Deferred<AliPayResult>

    /**
     * 意见反馈
     */
    @POST("feedback/add")
    fun feedback(@Body body: RequestBody): Deferred<FeedBackResult>

    /**
     * The package name travels as a query parameter, e.g. folkMe("com.a") requests
     * appUser/getAppUser?packageName=com.a.
     */
    @GET("appUser/getAppUser")
    fun folkMe(@Query("packageName") pkg: String): Deferred<UserResult>

    /**
     * 查询广告开关
     */
    @GET("app/getAllAdsStatus")
    @Headers("domain:PI")
    fun qryAdSwitch(@Query("package") pkg: String, @Query("version") version: Int): Deferred<QryAdSwitchResult>

    /**
     * This annotation fixes the Content-Type of the WeChat login request, whatever media type the
     * passed RequestBody declares.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("wx/login")
    fun login(@Body body: RequestBody): Deferred<LoginResult>

    /**
     * QQ登录
     */
    @POST("qq/login")
    fun qqLogin(@Body body: RequestBody): Deferred<LoginResult>

    /**
     * Unlike the other POSTs, the reply is parsed as the shared BaseResult type.
     */
    @POST("api/v1/folk")
    fun folk(@Body body: RequestBody): Deferred<BaseResult>

    /**
     * 获取账单数据
     */
    @GET("api/v1/bill")
    fun bill(): Deferred<BillResult>

    /**
     * 套餐列表
     */
    @GET("plan/getServicePlanList")
    fun plan(@Query("packageName") pkg: String?): Deferred<PlanResult>
}
