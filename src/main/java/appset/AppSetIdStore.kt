package appset

import android.content.Context
import java.util.concurrent.Executor

/**
 * The app's own app set ID, kept in the "app_set_id_storage" preferences of context; looked up
 * on executor (LocalAppSetIdTask). app.support.DispatchRunnable clears an expired ID.
 */
class AppSetIdStore(val context: Context, val executor: Executor)
