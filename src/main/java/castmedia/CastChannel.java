package castmedia;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import control.ControlChannel;
import control.ControlException;

/** Sends media-control requests to the receiver of a Cast session (the role of RemoteMediaClient). */
public class CastChannel {
    public final ControlChannel controlChannel;
    private final CastSession session;

    public CastChannel(ControlChannel controlChannel, CastSession session) {
        this.controlChannel = controlChannel;
        this.session = session;
    }

    public boolean isSessionActive() {
        return session != null && session.isConnected();
    }

    /** Runs the request; one that cannot be sent ends with status FAILED. */
    public static void execute(CastRequest request) {
        try {
            request.execute();
        } catch (ControlException e) {
            request.fail();
        }
    }

    /** The result of a request made while no session is connected. */
    public static Status createFailedResult() {
        return new Status(CommonStatusCodes.API_NOT_CONNECTED);
    }
}
