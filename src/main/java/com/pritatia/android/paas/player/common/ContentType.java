/*
 * Lists four content kinds: Videos, VideosPremium, Lives and Offline.
 */
package com.pritatia.android.paas.player.common;

public enum ContentType {
    Videos, VideosPremium, Lives, Offline
}
