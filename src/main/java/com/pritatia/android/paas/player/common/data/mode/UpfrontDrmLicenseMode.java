/*
 * Strategy that puts the token into a bearer Authorization header inside a CustomDrmLicenseHeader.
 */
package com.pritatia.android.paas.player.common.data.mode;

import com.pritatia.android.ottfs.player.header.CustomDrmLicenseHeader;
import com.pritatia.android.ottfs.player.header.DrmLicenseHeader;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.HashMap;

public final class UpfrontDrmLicenseMode implements DrmLicenseStrategy {

    @Override
    public DrmLicenseHeader provideDrmLicenseHeader(String token) {
        Pair[] headerPairs = new Pair[1];
        // For token abc the header becomes Authorization: Bearer abc; string concatenation turns a
        // null token into Bearer null.
        headerPairs[0] = new Pair<>("Authorization", "Bearer " + token);
        HashMap requestHeaders = MapsKt.hashMapOf(headerPairs);
        return new CustomDrmLicenseHeader(requestHeaders);
    }

}
