package com.pritatia.android.daas.internal.utils

import java.io.StringReader

class ThumbnailSeekingParser(webUrl: String) {

  companion object {
    private const val TAG = "ThumbnailSeekingParser"

    private val THUMBNAIL_REGEX =
      """.+#xywh=\d+,\d+,\d+,\d+""".toRegex()

    /**
     * This prefix is shared: each new instance overwrites it for all instances.
     */
    lateinit var THUMBNAIL_URL_PREFIX: String
  }

  init {
    // webUrl is the VTT file's URL and the sprites sit beside it, so the prefix is its folder:
    // ".../v/thumbs.vtt" gives ".../v".
    THUMBNAIL_URL_PREFIX = webUrl.substringBeforeLast("/")
  }

  val thumbnailSpriteList = ArrayList<String>()

  fun toThumbnailUrl(line: String): String {
    // The whole line must match. For example, "a.jpg#xywh=0,0,160,90" becomes prefix +
    // "/a.jpg".
    return if (THUMBNAIL_REGEX.matches(line)) {
      "${THUMBNAIL_URL_PREFIX}/${line.substringBefore("#")}"
    } else {
      KKSLog.d(TAG, "Not match thumbnail sprite format: $line")
      ""
    }
  }

  fun parse(response: String) {
    StringReader(response).readLines().forEach { line ->
      val url = toThumbnailUrl(line)
      // Non-matching lines give "" and are skipped. Duplicates are kept once, in first-seen order.
      if (url.isEmpty().not() && thumbnailSpriteList.contains(url).not()) {
        thumbnailSpriteList.add(url)
      }
    }
  }
}
