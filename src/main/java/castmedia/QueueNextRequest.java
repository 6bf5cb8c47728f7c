/*
 * Asks the control channel to move the queue forward by one item, passing this request's callback.
 */
package castmedia;

import org.json.JSONObject;

import control.ControlChannel;
import control.ControlException;
import control.ResultCallback;

public final class QueueNextRequest extends CastRequest {

  public final CastChannel channel;
  /**
   * Only ever null, since the constructor assigns nothing else, so queueJump always receives null
   * data.
   */
  public final JSONObject data;

  public QueueNextRequest(CastChannel channel) {
    super(channel, false);
    this.channel = channel;
    this.data = null;
  }

  @Override
  public final void execute() throws ControlException {
    ControlChannel controlChannel = this.channel.controlChannel;
    ResultCallback callback = resultCallback();
    controlChannel.queueJump(callback, 1, this.data);
  }
}
