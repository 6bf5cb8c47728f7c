package control;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import mediainfo.StatusInfo;

/**
 * The Cast media namespace channel: numbers the requests, sends their JSON through the sender and
 * keeps one tracker per request kind (castmedia GetStatus, QueueNext/Prev, QueueGetItemIds,
 * SkipAd requests).
 */
public class ControlChannel {

    /** Sends one message on the media namespace of the current Cast session. */
    public interface Sender {
        void send(long requestId, String message);
    }

    public static final class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void e(String message, Object... args) {
            Log.e(tag, args.length == 0 ? message : String.format(message, args));
        }
    }

    public final Logger logger = new Logger("MediaControlChannel");
    public final RequestTracker statusTracker = new RequestTracker();
    public final RequestTracker itemIdsTracker = new RequestTracker();
    public final RequestTracker skipAdTracker = new RequestTracker();
    public final RequestTracker queueUpdateTracker = new RequestTracker();
    /** The last media status the receiver reported; null until one arrives. */
    public StatusInfo status;

    private final Sender sender;
    private long lastRequestId;

    public ControlChannel(Sender sender) {
        this.sender = sender;
    }

    public long nextRequestId() {
        return ++lastRequestId;
    }

    public long currentSessionId() throws ControlException {
        if (status == null) {
            throw new ControlException("No current media session");
        }
        return status.sessionId;
    }

    public void send(long requestId, String message) {
        sender.send(requestId, message);
    }

    /** QUEUE_UPDATE that moves `jump` items forward (negative: back) in the receiver's queue. */
    public void queueJump(ResultCallback callback, int jump, JSONObject customData) throws ControlException {
        JSONObject message = new JSONObject();
        long requestId = nextRequestId();
        try {
            message.put("requestId", requestId);
            message.put("type", "QUEUE_UPDATE");
            message.put("mediaSessionId", currentSessionId());
            message.put("jump", jump);
            if (customData != null) {
                message.put("customData", customData);
            }
        } catch (JSONException e) {
            logger.e("Error creating QueueUpdate message: %s", e.getMessage());
        }
        send(requestId, message.toString());
        queueUpdateTracker.start(requestId, callback);
    }
}
