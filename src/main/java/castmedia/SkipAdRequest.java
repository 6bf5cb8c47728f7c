/*
 * Builds a SKIP_AD message with a fresh request id and the current media session id, sends it, and
 * registers the callback with the skip-ad tracker under that id.
 */
package castmedia;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import control.ControlChannel;
import control.ControlException;
import control.ResultCallback;

public final class SkipAdRequest extends CastRequest {

  public final CastChannel channel;

  public SkipAdRequest(CastChannel channel) {
    super(channel, false);
    this.channel = channel;
  }

  @Override
  public final void execute() throws ControlException {
    ControlChannel controlChannel = this.channel.controlChannel;
    ResultCallback callback = resultCallback();
    // Throws NullPointerException here if there is no control channel.
    controlChannel.getClass();
    JSONObject jSONObject = new JSONObject();
    long b = controlChannel.nextRequestId();
    try {
      jSONObject.put("requestId", b);
      jSONObject.put("type", "SKIP_AD");
      jSONObject.put("mediaSessionId", controlChannel.currentSessionId());
    } catch (JSONException e) {
      // A JSON failure is logged with its message, yet whatever the message holds so far is still
      // sent and tracked.
      String message =
          String.format(Locale.ROOT, "Error creating SkipAd message: %s", e.getMessage());
      controlChannel.logger.e(message, new Object[0]);
    }
    controlChannel.send(b, jSONObject.toString());
    controlChannel.skipAdTracker.start(b, callback);
  }
}
