/*
 * Declares the playback control contract: transport calls such as play, seek, rewind and next,
 * fullscreen, mute and background-play switches, position, duration and buffer queries, release,
 * and two pre-cache cancel operations.
 */
package com.pritatia.blendvisionloom.player.controller;

public interface BlendVisionPlayerController {
    void play();

    void pause();

    void seek(long position);

    void enterFullscreen(boolean useOrientationLogic);

    void exitFullscreen();

    boolean isFullscreen();

    void mute();

    void unmute();

    void setBackgroundPlay(boolean backgroundPlay);

    void restart();

    void replay();

    void rewind();

    void forward();

    void showController(boolean show);

    boolean hasPrevious();

    void previous();

    boolean hasNext();

    void next();

    boolean isPlaying();

    long getPosition();

    long getDuration();

    long getBuffered();

    void release();

    void cancelPreCacheAndPlay();

    void cancelPreCache();
}
