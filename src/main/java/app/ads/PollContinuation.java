/*
 * Holds the suspended state of MediaTailorAdSolutionManager.poll between resumptions: the
 * collector and manager fields keep values across suspension points, and invokeSuspend re-enters
 * poll with this object.
 */
package app.ads;

import mb.d_2;

import ob.c_2;
import ob.e_2;

import tb.l_2;

@e_2(c = "com.pritatia.android.paas.internal.common.ads.solution.MediaTailorAdSolutionManager", f = "MediaTailorAdSolutionManager.kt", l = { 146, 147 }, m = "poll")
public final class PollContinuation extends c_2 {

  public l_2 collector;

  public Object result;

  public int label;

  public MediaTailorAdSolutionManager manager;

  public final MediaTailorAdSolutionManager solutionManager;

  public PollContinuation(MediaTailorAdSolutionManager solutionManager, d_2 continuation) {
    super(continuation);
    this.solutionManager = solutionManager;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Setting the sign bit marks label as a resumption, so poll continues from the saved step
    // rather than starting over.
    this.label |= Integer.MIN_VALUE;
    return solutionManager.poll(null, this);
  }
}
