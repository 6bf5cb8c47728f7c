/*
 * Checks that MainThreadPoster defers posted tasks to the main looper. Nothing runs at post time,
 * both tasks wait in pendingTasks, and idling the looper runs them in posting order and empties
 * the list.
 */
package threading

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainThreadPosterTest {

    @Test
    fun postedTasksRunInOrderOnTheLooperAndLeaveThePendingList() {
        val poster = MainThreadPoster()
        val ran = mutableListOf<String>()
        poster.post { ran += "first" }
        poster.post { ran += "second" }
        assertEquals(emptyList<String>(), ran)
        assertEquals(2, poster.pendingTasks.size)

        // idle() runs the tasks already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("first", "second"), ran)
        assertEquals(0, poster.pendingTasks.size)
    }
}
