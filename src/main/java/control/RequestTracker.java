package control;

/** Remembers the request of one kind that waits for its answer, and who to tell. */
public final class RequestTracker {
    public long requestId = -1;
    public ResultCallback callback;

    /** A new request of this kind replaces the one still waiting. */
    public void start(long requestId, ResultCallback callback) {
        this.requestId = requestId;
        this.callback = callback;
    }
}
