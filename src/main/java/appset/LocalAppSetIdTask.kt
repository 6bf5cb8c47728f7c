package appset

import com.google.android.gms.tasks.TaskCompletionSource
import java.util.UUID

/**
 * Completes source with the app-scoped ID stored in the "app_set_id_storage" preferences; a new
 * random ID is stored when there is none. The last-used time is updated on each lookup (an ID
 * unused for 390 days is cleared by app.support.DispatchRunnable).
 */
class LocalAppSetIdTask(
    private val store: AppSetIdStore,
    private val source: TaskCompletionSource<Any?>
) : Runnable {

    override fun run() {
        try {
            val preferences = store.context.getSharedPreferences("app_set_id_storage", 0)
            val now = System.currentTimeMillis()
            var id = preferences.getString("app_set_id", null)
            if (id == null) {
                id = UUID.randomUUID().toString()
                if (!preferences.edit().putString("app_set_id", id).putLong("app_set_id_creation_time", now).commit()) {
                    throw IllegalStateException("Failed to store the app set ID.")
                }
            }
            preferences.edit().putLong("app_set_id_last_used_time", now).apply()
            source.setResult(AppSetIdInfo(id, AppSetIdInfo.SCOPE_APP))
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}
