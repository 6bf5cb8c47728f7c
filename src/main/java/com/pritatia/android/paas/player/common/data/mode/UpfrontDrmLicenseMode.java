package com.pritatia.android.paas.player.common.data.mode;

import android.support.v4.media.b_2;

import com.pritatia.android.ottfs.player.header.CustomDrmLicenseHeader;
import com.pritatia.android.ottfs.player.header.DrmLicenseHeader;

import tuple.Pair2;

import java.util.HashMap;

import maps.FileUtils2;

/**
 * Sends the token up front as a bearer Authorization header.
 */
public final class UpfrontDrmLicenseMode implements DrmLicenseStrategy {

    @Override
    public DrmLicenseHeader provideDrmLicenseHeader(String token) {
        // A single header pair; add new pairs here before the map is built.
        Pair2[] headerPairs = new Pair2[1];
        headerPairs[0] = new Pair2<>("Authorization", b_2.d("Bearer ", token));
        HashMap requestHeaders = FileUtils2.hashMapOf(headerPairs);
        // A new map and header object on every call, so callers never share them.
        return new CustomDrmLicenseHeader(requestHeaders);
    }

}
