/*
 * Models a nested JSON document read with Gson: the root Version groups per-feature sections, most
 * holding a version string and a URL, plus per-platform app and settings blocks. Every property is
 * nullable with a null default, so each class gets a no-argument constructor and any key missing
 * from the JSON stays null.
 */
package com.au.lorsanix.api.model

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each property to the JSON key of the same name, so keys such as notice2 and
 * whiteList are literal; only cpNotice is renamed, read from cp_notice.
 */
data class Version(
  val app: App? = null,
  val channel: Channel? = null,
  val home: Home? = null,
  val contents: Contents? = null,
  val notice2: Notice? = null,
  val ott: Ott? = null,
  val whiteList: WhiteList? = null,
  val search: Search? = null,
  val campaign: Campaign? = null,
  val recommend: Recommend? = null,
  val settings: Settings? = null,
  val preview: Preview? = null,
  @SerializedName("cp_notice")
  val cpNotice: CpNotice? = null,
  val curriculum: Curriculum? = null,
) {

  data class App(
    val android: Device? = null,
    val ios: Device? = null,
  )

  /**
   * This class only holds the pattern and URL pairs from url_list and does no matching against
   * them.
   */
  data class Channel(
    val version: String? = null,
    val url: String? = null,
    val url_list: List<UrlList>? = null,
  )

  data class Home(
    val version: String? = null,
    val url2: String? = null,
  )

  data class Contents(
    val version: String? = null,
    val url: String? = null,
  )

  data class Notice(
    val version: String? = null,
    val url: String? = null,
  )

  data class Ott(
    val version: String? = null,
    val url: String? = null,
  )

  data class WhiteList(
    val version: String? = null,
    val url: String? = null,
  )

  data class Search(
    val version: String? = null,
    val url: String? = null,
  )

  data class Campaign(
    val version: String? = null,
    val url: String? = null,
  )

  data class Recommend(
    val status: Int? = null,
    val channel_name: String? = null,
    val enquetes: Enquetes? = null,
  )

  data class Settings(
    val android: DeviceSettings? = null,
    val ios: DeviceSettings? = null,
  )

  data class CpNotice(
    val version: String? = null,
    val url: String? = null,
  )

  data class Curriculum(
    val version: String? = null,
    val url: String? = null,
  )

  data class UrlList(
    val pattern: String? = null,
    val url: String? = null
  )

  data class Preview(
    val publish_date: String? = null,
  )

  data class Enquetes(
    val version: String? = null,
    val url: String? = null
  )

  /**
   * Every field, including isMaintenance, stays a raw string, so callers must compare or parse the
   * text themselves.
   */
  data class Device(
    val version: String? = null,
    val forceVersion: String? = null,
    val updateString: String? = null,
    val forceUpdateString: String? = null,
    val url: String? = null,
    val isMaintenance: String? = null,
    val maintenanceString: String? = null,
    val maintenanceButtonString: String? = null,
    val maintenanceUrl: String? = null,
  )

  data class DeviceSettings(
    val channel: ChannelSettings? = null
  )

  /**
   * A missing key leaves these null rather than zero.
   */
  data class ChannelSettings(
    val preload_type: Int? = null,
    val preload_sec: Int? = null,
  )
}
