package start

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import app.repository.SettingRepository
import com.au.lorsanix.model.GuideSetting
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Launches an activity of the app and lets the main looper run until it starts another or shows a dialog. */
object AppRunner {
    class Outcome(val activity: Activity, val dialog: Dialog?, val next: Intent?) {
        /** The visible text of the dialog, or else of the screen. */
        val text: String get() = texts(dialog?.window?.decorView ?: activity.window.decorView)
    }

    /** The application (a test's process) whose ProcessLifecycleOwner was set up. */
    private var lifecycleApp: Application? = null

    /** [until] ends the run early once the screen reaches the state that a test waits for. */
    fun run(intent: Intent, seconds: Int = 30, until: (Activity) -> Boolean = { false }): Outcome {
        // A device creates the manifest's content providers at start; Robolectric leaves that to the test. This one
        // starts ProcessLifecycleOwner, which hands the process start and stop to MyLifeCycleOwner; once a process, as
        // a second set-up would send the process back to CREATED (and MyLifeCycleOwner would end billing).
        if (lifecycleApp !== RuntimeEnvironment.getApplication()) {
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "com.au.aeonch.lifecycle-process")
            lifecycleApp = RuntimeEnvironment.getApplication()
        }
        // The startup one initializes WorkManager from the manifest; the singletons of the last run (Robolectric keeps
        // statics between tests) are dropped first, as a new process would have none. WorkManager runs work only in
        // the app's default process, whose name a device sets and Robolectric leaves unset.
        RuntimeEnvironment.getApplication().applicationInfo.processName = RuntimeEnvironment.getApplication().packageName
        listOf(AppInitializer::class.java to "sInstance", WorkManagerImpl::class.java to "sDelegatedInstance", WorkManagerImpl::class.java to "sDefaultInstance")
            .forEach { (type, field) -> type.getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.au.aeonch.androidx-startup")
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        return await(Robolectric.buildActivity(screen, intent).setup().get(), seconds, until)
    }

    /**
     * Lets the main looper run on for a screen already shown, such as one that a result came back to; [until] ends the
     * run early once the screen reaches the state that a test waits for.
     */
    fun await(activity: Activity, seconds: Int = 30, until: (Activity) -> Boolean = { false }): Outcome {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            val next = app.nextStartedActivity
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            if (next != null || dialog != null || until(activity)) return Outcome(activity, dialog, next)
        }
        return Outcome(activity, null, null)
    }

    /** Lets the main looper run until done() holds (true) or the seconds are up (false), as work on other threads goes on. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        return done()
    }

    /** Not a new install: the first guide was seen and the notification permission asked for once. */
    fun returningUser() {
        SettingRepository().setGuideShown(GuideSetting.Type.First)
        SettingRepository().prefs.edit().putInt("KEY_COUNT_POST_NOTIFICATION_PERMISSION", 1).apply()
    }

    private fun texts(view: View): String = when {
        !view.isShown -> ""
        view is TextView -> view.text?.toString().orEmpty()
        view is ViewGroup -> (0 until view.childCount).map { texts(view.getChildAt(it)) }.filter { it.isNotBlank() }.joinToString(" | ")
        else -> ""
    }
}
