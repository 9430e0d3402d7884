package com.teltevex.app

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.teltevex.app.view.WelcomeActivity
import com.teltevex.server.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start (README): does the host's part only. Robolectric creates the app from the manifest, this
 * launches the launcher activity with the stand-in backend server running, agrees to the policy
 * dialog and grants the permissions as a user would, then follows the screens the app opens itself
 * (the guide to its last page and its button, the login screen's Back) to MainActivity. It prints
 * each activity it reaches and saves a PNG of each screen under target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    private val out = File("target/start").apply { mkdirs() }

    @Test
    fun start() {
        val server = BackendServer.instance
        System.setProperty("api.base.url", server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        // The user answers the system's permission dialog with "allow"
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)

        var activity: Activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        reached(activity)
        ShadowDialog.getLatestDialog()?.let { policy ->
            save(policy.window!!.decorView, "policy_dialog")
            policy.findViewById<View>(R.id.btn_dp_ok).performClick()
        }
        while (activity.javaClass.simpleName != "MainActivity") {
            idle(3000)
            val next = shadowOf(activity).nextStartedActivity ?: when (activity.javaClass.simpleName) {
                "GuideActivity" -> {
                    val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_guide)
                    pager.currentItem = pager.adapter!!.count - 1
                    idle()
                    save(activity.window.decorView, "guide_last_page")
                    activity.findViewById<View>(R.id.btn_ag_go).performClick()
                    shadowOf(activity).nextStartedActivity
                }
                "LoginActivity" -> {
                    activity.onBackPressed()
                    shadowOf(activity).nextStartedActivity
                }
                else -> null
            } ?: throw IllegalStateException("${activity.javaClass.simpleName} opened nothing")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            reached(activity)
        }
    }

    private fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun reached(activity: Activity) {
        idle()
        println("reached ${activity.javaClass.simpleName}")
        save(activity.window.decorView, activity.javaClass.simpleName)
    }

    private fun save(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
