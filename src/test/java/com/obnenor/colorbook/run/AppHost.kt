package com.obnenor.colorbook.run

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import app.consent.ConsentManager
import app.remote.api.ContentServer
import com.obnenor.colorbook.awaitMain
import com.obnenor.colorbook.common.MainActivity
import gandalfserver.GandalfServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The host RunApp starts: runs the stand-in content and campaign servers, launches MainActivity,
 * prints what the screen and the dialogs over it show and writes a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {

    companion object {
        private val stops = mutableListOf<() -> Unit>()
        private var servedCategories = emptyList<String>()

        /**
         * Serves the folder -Dcontent.folder (stubs/content) and the campaigns context -Dgandalf.context
         * (stubs/gandalfserver/context.json), and points the app at them; a colorbook.content.url or
         * gandalf.url given on the command line wins.
         */
        @BeforeClass
        @JvmStatic
        fun startServers() {
            if (System.getProperty("colorbook.content.url") == null) {
                val folder = File(System.getProperty("content.folder", "stubs/content"))
                val server = ContentServer(folder, 0).apply { start() }
                servedCategories = folder.listFiles(File::isDirectory).orEmpty().map { it.name }
                System.setProperty("colorbook.content.url", server.baseUrl)
                stops += { server.stop(); System.clearProperty("colorbook.content.url") }
            }
            if (System.getProperty("gandalf.url") == null) {
                val server = GandalfServer(File(System.getProperty("gandalf.context", "stubs/gandalfserver/context.json")))
                System.setProperty("gandalf.url", server.start())
                stops += { server.stop(); System.clearProperty("gandalf.url") }
            }
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            stops.forEach { it() }
            stops.clear()
        }

        /** What the manifest's androidx.startup provider does on a device before the app runs. */
        fun initializeWorkManager() = WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().build())
    }

    @Test
    fun start() {
        initializeWorkManager()
        val granted = System.getProperty("consent") == "granted"
        if (granted) {
            ConsentManager(RuntimeEnvironment.getApplication()).grant()
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        // With consent, the screen is ready once the served categories are in the gallery and the
        // first-session popup is up.
        awaitMain(if (granted) 15_000 else 0) {
            val text = screen(root)
            servedCategories.all { text.contains("\"$it\"", ignoreCase = true) } && dialogs().isNotEmpty()
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        print(screen(root))
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/start.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun dialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The activity's views, then each dialog shown over it. */
    private fun screen(root: View): String =
        tree(root, "") + dialogs().joinToString("") { "Dialog\n" + tree(it.window!!.decorView, "  ") }

    private fun tree(view: View, indent: String): String {
        if (view.visibility != View.VISIBLE) return ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: ""
        val children = if (view is ViewGroup) (0 until view.childCount).joinToString("") { tree(view.getChildAt(it), "$indent  ") } else ""
        return "$indent${view.javaClass.simpleName}$text\n$children"
    }
}
