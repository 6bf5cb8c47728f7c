/*
 * Wraps a ClearKey key and its ID as a "key"/"kid" string map.
 */
package com.pritatia.blendvisionloom.player.drm

class ClearKeyDrmInfo(val key: String, val id: String) {

    fun getMap(): HashMap<String, String> {
        return hashMapOf(
            "key" to key,
            "kid" to id
        )
    }
}
