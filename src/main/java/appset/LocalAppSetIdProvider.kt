package appset

import android.content.Context
import java.util.concurrent.Executor

/** The app's own app set ID, kept in its preferences; looked up on executor (LocalAppSetIdTask). */
class LocalAppSetIdProvider(val context: Context, val executor: Executor)
