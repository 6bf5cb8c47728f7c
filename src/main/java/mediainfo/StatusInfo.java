package mediainfo;

/** The receiver's media status as far as the control requests need it: the media session id. */
public class StatusInfo {
    public long sessionId;

    public StatusInfo(long sessionId) {
        this.sessionId = sessionId;
    }
}
