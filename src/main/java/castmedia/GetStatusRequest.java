/*
 * Builds a GET_STATUS message with a fresh request id, sends it over the control channel and
 * registers the caller's result callback under that same id with the status tracker.
 */
package castmedia;

import org.json.JSONException;
import org.json.JSONObject;

import control.ControlChannel;
import control.ResultCallback;
import mediainfo.StatusInfo;

public final class GetStatusRequest extends CastRequest {

  public final CastChannel channel;

  public GetStatusRequest(CastChannel channel) {
    super(channel, false);
    this.channel = channel;
  }

  @Override
  public final void execute() {
    ControlChannel controlChannel = channel.controlChannel;
    ResultCallback callback = resultCallback();
    // Throws NullPointerException here if the channel has no control channel, before any request
    // id is taken.
    controlChannel.getClass();
    JSONObject jSONObject = new JSONObject();
    long b = controlChannel.nextRequestId();
    try {
      jSONObject.put("requestId", b);
      jSONObject.put("type", "GET_STATUS");
      StatusInfo status = controlChannel.status;
      // When no status is held yet, the message goes out with no mediaSessionId field.
      if (status != null) {
        jSONObject.put("mediaSessionId", status.sessionId);
      }
    } catch (JSONException unused) {
    }
    controlChannel.send(b, jSONObject.toString());
    controlChannel.statusTracker.start(b, callback);
  }
}
