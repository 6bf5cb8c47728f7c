/*
 * Contract for an authentication token: getToken may return null when none is available,
 * requestToken fetches one asynchronously as a Task, and signOut and release end the session.
 */
package tokens;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

public interface TokenProvider {
    @Nullable
    String getToken();

    void signOut();

    void release();

    @NonNull
    Task<String> requestToken();
}
