/*
 * Small standalone Android helpers. They check whether the app is debuggable, read a process name
 * from the Linux proc filesystem, test a collection that may be null for emptiness, and open this
 * app's page in an app market. Each method catches its own failures and returns false or null, or
 * shows a toast, instead of throwing.
 */
package com.software.base.util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.text.TextUtils

import com.blankj.utilcode.util.ToastUtils

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object CommUtil {
    /**
     * 判断apk是否是DEBUG版本
     */
    fun isApkInDebug(context: Context): Boolean {
        return try {
            val info = context.applicationInfo
            // The FLAG_DEBUGGABLE bit is set when the manifest marks the app debuggable, so any
            // nonzero masked value means true.
            info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            false
        }
    }

    fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            // The cmdline file holds the arguments separated by NUL bytes and has no newline, so
            // readLine returns its whole content.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName: String? = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName!!.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            // An unknown pid makes the file open fail and lands here, so the method returns null.
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        return null
    }

    /**
     * 判断集合是否为空
     */
    fun isEmpty(coll: Collection<*>?): Boolean {
        return coll == null || coll.isEmpty()
    }

    /**
     * 跳转到应用市场app详情界面
     */
    fun jumpMarkDetail(context: Context?) {
        try {
            val uri: Uri = Uri.parse("market://details?id=" + context?.packageName)
            val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
        } catch (e: Exception) {
            // Any failure to start the activity, such as no app handling market URIs, shows this
            // toast.
            ToastUtils.showShort("您的手机未安装应用市场")
            e.printStackTrace()
        }
    }
}
