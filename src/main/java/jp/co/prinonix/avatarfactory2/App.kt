package jp.co.prinonix.avatarfactory2

import com.blankj.utilcode.util.Utils
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.software.base.BaseApplication
import com.software.network.ApiSource
import com.software.network.CallAdapterApiService
import com.umeng.commonsdk.UMConfigure

import jp.co.prinonix.avatarfactory2.net.ChangeBaseUrlInterceptor
import jp.co.prinonix.avatarfactory2.utils.ChannelUtil
import jp.co.prinonix.avatarfactory2.utils.LocalShared
import jp.co.prinonix.avatarfactory2.utils.TTAdManagerHolder
import jp.co.prinonix.avatarfactory2.utils.UserShared

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class App : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // utilcodex's init provider is not merged into the manifest, so it is initialised here.
        Utils.init(this)
        LocalShared.initShared(this)
        UserShared.initShared(this)
        // Until the privacy policy is agreed, MainActivity runs initConfig from the dialog.
        if (!LocalShared.getFirstLogin()) {
            initConfig()
        }
    }

    /**
     * Sets up the ad SDK, analytics and the network. ApiSource.baseUrl is the one base-URL setting:
     * left empty it takes the shipped value, a run or test may point it elsewhere first.
     */
    fun initConfig() {
        TTAdManagerHolder.init(this)
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getAppChannel(this), UMConfigure.DEVICE_TYPE_PHONE, null)
        if (ApiSource.baseUrl.isEmpty()) {
            ApiSource.baseUrl = getString(R.string.api_base_url)
        }
        ApiSource.sTOKEN = UserShared.getToken()
        ApiSource.callAdapterInstance = Retrofit.Builder()
            .baseUrl(ApiSource.baseUrl)
            .client(ApiSource.builder.addInterceptor(ChangeBaseUrlInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(CallAdapterApiService::class.java)
    }
}
