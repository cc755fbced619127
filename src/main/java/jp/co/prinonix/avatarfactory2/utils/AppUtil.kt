package jp.co.prinonix.avatarfactory2.utils

import android.app.Activity
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.util.Log
import android.widget.ImageView

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import jp.co.prinonix.avatarfactory2.MainBaseActionActivity
import jp.co.prinonix.avatarfactory2.MyPropertiesConfig
import jp.co.prinonix.avatarfactory2.fragment.PicSaveTipsDialogFragment

object AppUtil {

    private const val TAG = "AppUtil"
    private const val FILE_PROVIDER_AUTHORITY = "jp.co.prinonix.avatarfactory2.fileprovider"

    /** "maker|Android release", e.g. "Google|14". */
    @JvmStatic
    fun getSystemInfo(): String = "${Build.MANUFACTURER}|${Build.VERSION.RELEASE}"

    /**
     * Writes the shown avatar as <rootPath>/<currentTimeMillis>.png, records the editor's layers
     * under that path in MyPropertiesConfig, then shows PicSaveTipsDialogFragment with the activity
     * as its click listener. Shows nothing when there is no image or it could not be written.
     */
    @JvmStatic
    fun saveImage(rootPath: String?, imageView: ImageView?, activity: MainBaseActionActivity) {
        val bitmap = bitmapOf(imageView) ?: return
        if (rootPath == null) return
        val file = File(rootPath, "${System.currentTimeMillis()}.png")
        if (!writePng(bitmap, file)) return
        MyPropertiesConfig.getInstance(activity.ConfigPath).write(file.path, ArrayList(MainBaseActionActivity.mMyList))
        val tips = PicSaveTipsDialogFragment.newInstance()
        tips.setOnClickListener(activity)
        tips.show(activity.supportFragmentManager, "PicSaveTipsDialogFragment")
    }

    /**
     * Offers the shown avatar to other apps: written to <cacheDir>/avatar_share.png and sent as
     * ACTION_SEND image/png with a FileProvider content URI, through a chooser. The share copy goes
     * to the cache, not to [rootPath], so it does not appear among the saved avatars.
     */
    @JvmStatic
    fun sharePic(@Suppress("UNUSED_PARAMETER") rootPath: String?, imageView: ImageView?, activity: Activity) {
        val bitmap = bitmapOf(imageView) ?: return
        val file = File(activity.cacheDir, "avatar_share.png")
        if (!writePng(bitmap, file)) return
        val uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file)
        val send = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(send, null))
    }

    /** The shown avatar becomes the home-screen wallpaper. */
    @JvmStatic
    fun wallpaperBtn(context: Context, imageView: ImageView?) =
        setWallpaper(context, imageView, WallpaperManager.FLAG_SYSTEM)

    /** The shown avatar becomes the lock-screen wallpaper (API 24+; nothing before). */
    @JvmStatic
    fun setLockWallPaper(context: Context, imageView: ImageView?) =
        setWallpaper(context, imageView, WallpaperManager.FLAG_LOCK)

    private fun setWallpaper(context: Context, imageView: ImageView?, which: Int) {
        val bitmap = bitmapOf(imageView) ?: return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && which == WallpaperManager.FLAG_LOCK) return
        val manager = WallpaperManager.getInstance(context)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) manager.setBitmap(bitmap, null, true, which)
            else manager.setBitmap(bitmap)
        } catch (e: IOException) {
            Log.e(TAG, "cannot set wallpaper", e)
        }
    }

    private fun bitmapOf(imageView: ImageView?): Bitmap? = (imageView?.drawable as? BitmapDrawable)?.bitmap

    private fun writePng(bitmap: Bitmap, file: File): Boolean {
        file.parentFile?.mkdirs()
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: IOException) {
            Log.e(TAG, "cannot write $file", e)
            false
        }
    }
}
