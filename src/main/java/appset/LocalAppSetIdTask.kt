package appset

import com.google.android.gms.tasks.TaskCompletionSource
import java.util.UUID

/**
 * Completes source with the app-scoped ID stored in the "app_set_id_storage" preferences. A new
 * random ID is stored when there is none, or when it was last used more than 13 months ago.
 */
class LocalAppSetIdTask(
    private val provider: LocalAppSetIdProvider,
    private val source: TaskCompletionSource<Any?>
) : Runnable {

    override fun run() {
        try {
            val preferences = provider.context.getSharedPreferences("app_set_id_storage", 0)
            val now = System.currentTimeMillis()
            var id = preferences.getString("app_set_id", null)
            val lastUsed = preferences.getLong("app_set_id_last_used_time", -1L)
            if (id == null || (lastUsed != -1L && now - lastUsed > EXPIRY_MS)) {
                id = UUID.randomUUID().toString()
                preferences.edit()
                    .putString("app_set_id", id)
                    .putLong("app_set_id_creation_time", now)
                    .apply()
            }
            preferences.edit().putLong("app_set_id_last_used_time", now).apply()
            source.setResult(AppSetIdInfo(id, AppSetIdInfo.SCOPE_APP))
        } catch (e: Exception) {
            source.setException(e)
        }
    }

    private companion object {
        /** 13 months of 31 days. */
        const val EXPIRY_MS = 13L * 31 * 24 * 60 * 60 * 1000
    }
}
