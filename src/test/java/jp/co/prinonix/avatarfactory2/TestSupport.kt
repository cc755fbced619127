package jp.co.prinonix.avatarfactory2

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.robolectric.RuntimeEnvironment
import com.software.network.ApiSource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.ServerSocket
import java.time.Duration

/** Shared by the tests and the start run: the server replacement, the main looper, new screens, pictures. */
object TestSupport {
    private var server: Process? = null
    val dataDir: File = File("target/server-data").apply { mkdirs() }

    /** Starts stubs/server once for the JVM and points the app's base-URL setting at it. */
    fun startServer(): String {
        if (server == null) {
            val port = ServerSocket(0).use { it.localPort }
            val java = File(System.getProperty("java.home"), "bin/java").path
            val p = ProcessBuilder(java, "../stubs/server/ApiServer.java", "$port", dataDir.path).redirectErrorStream(true).start()
            p.inputStream.bufferedReader().readLine()
            Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
            server = p
            ApiSource.baseUrl = "http://127.0.0.1:$port/"
        }
        return ApiSource.baseUrl
    }

    fun app(): App = RuntimeEnvironment.getApplication() as App

    /** Runs the main looper for a while, with real waits for background threads (OkHttp, IO). */
    fun idle(millis: Long = 300) {
        repeat((millis / 50).toInt().coerceAtLeast(1)) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
        }
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Builds the activity that the app started last, as the platform would. */
    fun <T : Activity> next(): T? {
        val intent: Intent = shadowOf(app()).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** A first start as a user makes it: the launcher, the privacy dialog's Agree, then the editor it opens. */
    fun openEditor(): AvatarFactory2 {
        startServer()
        val splash = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(700)
        val dialog = splash.supportFragmentManager.fragments.first() as androidx.fragment.app.DialogFragment
        dialog.requireView().findViewById<android.view.View>(R.id.confirmBtn).performClick()
        idle()
        return next<AvatarFactory2>()!!.also { idle(1000) }
    }

    /** The editor's menu, then one of its items. */
    fun menu(editor: Activity, item: Int) {
        editor.findViewById<android.view.View>(R.id.menuBtnId1).performClick()
        shadowOf(app()).latestPopupWindow.contentView.findViewById<android.view.View>(item).performClick()
    }

    /** Editor, menu, Settings: the user centre. */
    fun openUserCentre(): jp.co.prinonix.avatarfactory2.activity.UserActivity {
        menu(openEditor(), R.id.settingBtn)
        return next<jp.co.prinonix.avatarfactory2.activity.UserActivity>()!!.also { idle() }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    fun snap(activity: Activity, name: String): File {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        // Dialogs have windows of their own: drawn centred over the screen, as a user sees them.
        org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing && it.ownerActivity == activity }.forEach {
            val d = it.window!!.decorView
            canvas.save()
            canvas.translate((view.width - d.width) / 2f, (view.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
