// Stand-in for the proprietary native PlayReady library com.kkbox.video.player.drm.KKDRM, which no
// registry serves. Only the members the app calls are here. There is no native code on this
// machine, so loading the library fails as it would on a device without it.
package com.kkbox.video.player.drm;

import android.media.MediaCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class KKDRM {
    public static void initNativeLib() {
        throw new UnsatisfiedLinkError("the native KKDRM library is not available");
    }

    public static void initialize(String contentUrl, String drmSystemName) {
        throw new UnsatisfiedLinkError("the native KKDRM library is not available");
    }

    public int processDRMInfo(byte[] drmInfo) {
        throw new UnsatisfiedLinkError("the native KKDRM library is not available");
    }

    public LicenseRequest getLicenseRequest(byte[] customData) {
        throw new UnsatisfiedLinkError("the native KKDRM library is not available");
    }

    public int processLicenseResponse(byte[] response) {
        throw new UnsatisfiedLinkError("the native KKDRM library is not available");
    }

    public int decryptSample(ByteBuffer buffer, int offset, int size, MediaCodec.CryptoInfo cryptoInfo) {
        throw new UnsatisfiedLinkError("the native KKDRM library is not available");
    }

    public void release() {
    }

    /** A licence challenge and the URL it goes to. */
    public static class LicenseRequest {
        public String licenseURL = "";
        public byte[] licenseChallage = new byte[0];

        public Map<String, String> headers(String requestHeaders, String queryParams) {
            return new HashMap<>();
        }
    }
}
