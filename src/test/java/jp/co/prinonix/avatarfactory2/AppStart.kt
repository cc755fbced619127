package jp.co.prinonix.avatarfactory2

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: opens the app from its manifest's launcher entry as a new user would,
 * agrees to the privacy policy, and shows each screen that comes up (printed, and drawn to target/screens).
 * It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        println("server replacement: " + TestSupport.startServer())
        val app = TestSupport.app()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val cls = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val splash = Robolectric.buildActivity(cls, launch).setup().get() as FragmentActivity
        TestSupport.idle(800)
        println("on screen: " + splash.javaClass.name + " " + splash.supportFragmentManager.fragments.map { it.javaClass.simpleName })
        println("picture: " + TestSupport.snap(splash, "1-splash").path)
        val dialog = splash.supportFragmentManager.fragments.firstOrNull() as? androidx.fragment.app.DialogFragment
        dialog?.dialog?.findViewById<android.view.View>(R.id.confirmBtn)?.performClick()
        TestSupport.idle(500)
        val editor = TestSupport.next<Activity>() ?: return
        TestSupport.idle(1500)
        println("on screen: " + editor.javaClass.name)
        println("picture: " + TestSupport.snap(editor, "2-editor").path)
    }
}
