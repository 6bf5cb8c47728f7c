/*
 * Extends IOException so an interceptor can throw it from intercept.
 */
package com.pritatia.android.ottfs.module.api.util

import java.io.IOException

class TimerTravelerException(msg: String) : IOException(msg)
