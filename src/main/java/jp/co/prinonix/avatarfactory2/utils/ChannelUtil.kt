/*
 * Reads the app's channel id from the CHANNEL_ID meta-data entry of its own application in the
 * manifest.
 */
package jp.co.prinonix.avatarfactory2.utils

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    fun getAppChannel(context: Context): String? {
        try {
            var appInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val bundle = appInfo?.metaData
            // Null comes back when there is no meta-data, the key is absent, or the package lookup
            // fails.
            return bundle?.getString(CHANNEL_META_KEY)
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return null
    }

    private const val CHANNEL_META_KEY = "CHANNEL_ID"
}
