package com.quaratro.shield

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quaratro.shield.ui.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not a test (surefire runs it only when named: -Dtest=Start):
 * starts the real MainActivity under Robolectric, writes target/main-screen.png and prints the visible texts.
 * Optional -Dstart.apiKey saves a key, -Dstart.file picks that file in the scanner tab and waits for its
 * verdict, and -Dstart.tab (a bottom-navigation id such as nav_scanner) chooses the tab that is drawn.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        addStorageVolume()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        System.getProperty("start.apiKey")?.let {
            activity.binding.settingsLayout.etApiKey.setText(it)
            activity.binding.settingsLayout.btnSaveKey.performClick()
        }
        System.getProperty("start.file")?.let {
            activity.binding.activityLayout.btnSelectFile.performClick()
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(it).absoluteFile)))
            val end = System.currentTimeMillis() + 30_000
            while (activity.binding.activityLayout.detailsCard.visibility != View.VISIBLE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
        }
        System.getProperty("start.tab")?.let { activity.binding.bottomNav.selectedItemId = activity.resources.getIdentifier(it, "id", activity.packageName) }
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.width, root.height)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        printTexts(root)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
