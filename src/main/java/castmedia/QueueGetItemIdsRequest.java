/*
 * Builds a QUEUE_GET_ITEM_IDS message carrying a fresh request id and the current media session
 * id, sends it, and registers the callback with the item-id tracker under the same id.
 */
package castmedia;

import org.json.JSONException;
import org.json.JSONObject;

import control.ControlChannel;
import control.ControlException;
import control.ResultCallback;

public final class QueueGetItemIdsRequest extends CastRequest {

  public final CastChannel channel;

  public QueueGetItemIdsRequest(CastChannel channel) {
    super(channel, true);
    this.channel = channel;
  }

  @Override
  public final void execute() throws ControlException {
    ControlChannel controlChannel = channel.controlChannel;
    ResultCallback callback = resultCallback();
    // Throws NullPointerException here if there is no control channel.
    controlChannel.getClass();
    JSONObject jSONObject = new JSONObject();
    // The id is taken once, so the same value goes into the message, the send and the tracker.
    long b = controlChannel.nextRequestId();
    try {
      jSONObject.put("requestId", b);
      jSONObject.put("type", "QUEUE_GET_ITEM_IDS");
      jSONObject.put("mediaSessionId", controlChannel.currentSessionId());
    } catch (JSONException unused) {
    }
    controlChannel.send(b, jSONObject.toString());
    controlChannel.itemIdsTracker.start(b, callback);
  }
}
