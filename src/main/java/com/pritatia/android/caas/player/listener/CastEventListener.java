package com.pritatia.android.caas.player.listener;

import com.google.android.gms.cast.CastDevice;
import com.pritatia.android.caas.player.data.CastMetaData;

import com.google.android.gms.cast.MediaQueueItem;

/**
 * Callbacks for cast connection, casting state, media metadata and custom messages exchanged with
 * the cast device.
 */
public interface CastEventListener {

    /**
     * If connectSuccess callback triggers,
     * it means that the application has been connected with the cast devices
     */
    void onConnected();

    /**
     * If disconnected callback triggers,
     * it means that the application has been disconnected with the cast devices
     */
    void onDisconnected();
    /**
     * onRemoteClientPlayerStatusUpdated callback will send cast remote media status
     */
    void onRemoteClientPlayerStatusUpdated(int playerState);

    /**
     * If startCasting callback triggers,
     * it means that the application is casting to cast devices.
     *
     * @param info the media queue item being cast
     */
    void onStartCasting(final MediaQueueItem info);

    /**
     * If stopCasting callback triggers,
     * it means that the application has stopped casting to cast devices.
     */
    void onStopCasting();

    /**
     * If metaDataChanged callback triggers,
     * it means that meta data of the cast media has changed
     *
     * @param metaData cast meta data
     */
    void onMetaDataChanged(final CastMetaData metaData);

    /**
     * This callback will be called if receiving a message failed
     *
     * @param message error message
     */
    void onMessageReceiveError(final String message);

    /**
     * This callback will be called if a message is received
     *
     * @param castDevice current cast device
     * @param namespace  namespace
     * @param message    receive message
     */
    void onMessageReceive(final CastDevice castDevice, final String namespace, final String message);
}
