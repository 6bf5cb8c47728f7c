package castmedia;

import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.common.api.Status;

import control.ControlException;
import control.ResultCallback;

/** One media-control request sent through a CastChannel; its result is the receiver's status. */
public abstract class CastRequest {
    public final CastChannel owner;
    /** Whether the request is about the receiver's queue. */
    public final boolean queueRequest;
    private Status status;

    protected CastRequest(CastChannel owner, boolean queueRequest) {
        this.owner = owner;
        this.queueRequest = queueRequest;
    }

    public abstract void execute() throws ControlException;

    public final ResultCallback resultCallback() {
        return (requestId, statusCode, data) -> status = new Status(statusCode);
    }

    /** The answer's status; null while the request waits. */
    public Status getStatus() {
        return status;
    }

    final void fail() {
        status = new Status(CastStatusCodes.FAILED);
    }
}
