/*
 * Declares the abstract contract for a player of ad cue points: loading an ad with a seek action,
 * playback control, lookups of current, upcoming and positioned ads, and conversion between
 * content and ad time. Subclasses supply all behaviour.
 */
package app.ads;

import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent;

import java.util.List;

import ads.AdCuePoint;
import ads.StreamSource;

import player.SeekToAction;

public abstract class AdPlayer {

  /**
   * Public and mutable; nothing in this class reads or writes it, so its meaning is fixed by
   * subclasses and callers.
   */
  public long offset;

  /**
   * Registered through setRequestCallback to receive string events and PaaSErrorEvent errors.
   */
  public interface LoadCallback {

    void onPlayerEvent(String string);

    void onPlayerError(PaaSErrorEvent mediaError);
  }

  public abstract void setListener(StreamSource player);

  public abstract void loadAd(AdCuePoint pair, SeekToAction player);

  public abstract void setRequestCallback(LoadCallback player);

  public abstract AdCuePoint getCurrentAd();

  public abstract long toContentTime(long l);

  public abstract long toAdTime(long l);

  public abstract AdCuePoint getAdAt(long l);

  public abstract long getRemainingTime(long l);

  public abstract List<AdCuePoint> getAds();

  public abstract List<AdCuePoint> getUpcomingAds();

  public abstract void play();

  public abstract void pause();

  public abstract void stop();

  public abstract void jumpTo(long j);

  public abstract void reset();

  public abstract void release();

  public abstract void seekTo(long currentPosition);
}
