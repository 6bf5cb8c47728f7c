/*
 * Pairs send and receive times, with their difference computed once at construction.
 */
package com.pritatia.android.ottfs.module.api.log

data class Timestamp(val sentAtMillis: Long, val receiveAtMillis: Long) {
    val responseTimeInMillis = receiveAtMillis - sentAtMillis
}
