/*
 * Stores app settings, per-user histories and play queues in one SharedPreferences file, as
 * primitives or Gson JSON, and caches several of them in shared static fields so later reads skip
 * parsing. The getters for recommendations, viewing history, favorites and confirm mode status
 * read prefs only while their cached field is null, then fill it. The suspend writers hold the
 * matching coroutine Mutex while they rebuild a collection, drop entries whose content
 * DBRepository cannot load, cap the size and write both the prefs copy and the cache.
 * setRecommendContents and setViewingHistory change only the cache, so saveRecommendContents and
 * saveViewingHistory must run later to persist them. The saveSingleChannelContents methods each
 * write an ordered list of content ids under one key and return the start position in it.
 */
package app.repository

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.confirmmode.RemoteConfigKey
import app.confirmmode.RemoteConfigManager
import app.content.model.Content2
import app.content.model.ContentItem
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.api.model.AttributeInfo
import com.au.lorsanix.api.model.ChannelOrganization
import com.au.lorsanix.api.model.Campaign
import com.au.lorsanix.api.model.Curriculum
import com.au.lorsanix.api.model.HomeOrganization
import com.au.lorsanix.api.model.OttOrganization
import com.au.lorsanix.api.model.Version
import com.au.lorsanix.model.CampaignStatus
import com.au.lorsanix.model.ChannelBadgeHistory
import com.au.lorsanix.model.ChannelStatus
import com.au.lorsanix.model.ConfirmModeStatus
import com.au.lorsanix.model.FavoriteContents
import com.au.lorsanix.model.GuideSetting
import com.au.lorsanix.model.RecommendContents
import com.au.lorsanix.model.SearchWordHistory
import com.au.lorsanix.model.SingleChannelContents
import com.au.lorsanix.model.ViewingHistory
import com.au.lorsanix.model.ViewingHistoryOld
import com.au.lorsanix.ui.splash.SplashViewModel
import com.google.gson.Gson
import kotlinx.coroutines.sync.withLock
import java.time.LocalDateTime

/**
 * Reads and writes the settings kept in the "PREF_SETTINGS_NAME" preferences file, and mirrors
 * several of them in Lorsanix fields. Every instance, including those created inside this class,
 * opens the same file.
 */
class SettingRepository {
    /**
     * Every method reads and writes through this handle. Writes use apply(), which updates the
     * in-memory preferences at once and writes to disk in the background, so a read right after a
     * write already sees the new value.
     */
    val prefs: SharedPreferences =
        Lorsanix.Accessors.getInstance().getSharedPreferences("PREF_SETTINGS_NAME", Context.MODE_PRIVATE)

    fun setLogged(logged: Boolean) {
        prefs.edit().putBoolean("KEY_LOGGED", logged).apply()
    }

    fun setOriginTrackId(originTrackId: String?) {
        // Passing null to putString removes the key, so getOriginTrackId then returns null again.
        prefs.edit().putString("KEY_ORIGIN_TRACK_ID", originTrackId).apply()
    }

    fun getOriginTrackId(): String? {
        return prefs.getString("KEY_ORIGIN_TRACK_ID", null)
    }

    fun setTrackId(trackId: String) {
        prefs.edit().putString("KEY_TRACK_ID", trackId).apply()
    }

    fun getTrackId(): String? {
        return prefs.getString("KEY_TRACK_ID", null)
    }

    /**
     * The Repro control group (1 to 6) that MyLifeCycleOwner draws once; -1 before it is drawn.
     */
    fun getControlGroup(): Int = prefs.getInt("KEY_REPRO_CONTROL_GROUP", -1)

    /**
     * The stored A/B pattern of the first channel; DEFAULT when none or an unknown one is stored.
     */
    fun getAbTestPattern(): ABTestPattern =
        ABTestPattern.values().firstOrNull { it.name == prefs.getString("KEY_AB_TEST_PATTERN", null) }
            ?: ABTestPattern.DEFAULT

    /**
     * Replaces the channel organization held in memory; null makes the next read load the saved one.
     */
    fun setOrganization(organization: ChannelOrganization?) {
        Lorsanix.channelOrganization = organization
    }

    /**
     * The interests, age and gender that the recommendation questionnaire stored, if any.
     */
    fun loadEnqueteResult(): SplashViewModel.ResultEnquete? =
        prefs.getString("KEY_ENQUETE_RESULT", null)?.let { Gson().fromJson(it, SplashViewModel.ResultEnquete::class.java) }

    /** Stores the questionnaire's answer (RecommendEnqueteActivity's result) for loadEnqueteResult. */
    fun saveEnqueteResult(data: Intent) {
        // Age is read as a Serializable cast to Int?, so a missing age stays null; a missing
        // gender becomes 0 and missing interests become an empty string.
        val result = SplashViewModel.ResultEnquete(data.getStringExtra("RESULT_INTERESTS").orEmpty(),
            data.getSerializableExtra("RESULT_AGE") as Int?, data.getIntExtra("RESULT_GENDER", 0))
        prefs.edit().putString("KEY_ENQUETE_RESULT", Gson().toJson(result)).apply()
    }

    fun setGuideShown(type: GuideSetting.Type) {
        // Flags accumulate: each call loads all stored flags, sets one and writes them all back,
        // so guides marked earlier stay marked. With nothing stored, a fresh GuideSetting is the
        // starting point.
        val str = prefs.getString("KEY_GUIDE", null)
        val guideSetting: GuideSetting? = if (str != null) {
            Gson().fromJson(str, GuideSetting::class.java)
        } else GuideSetting()
        when (type) {
            GuideSetting.Type.First -> guideSetting?.first = true
            GuideSetting.Type.Channel -> guideSetting?.channel = true
            GuideSetting.Type.Map -> guideSetting?.map = true
            GuideSetting.Type.Home -> guideSetting?.home = true
            GuideSetting.Type.Detail -> guideSetting?.detail = true
            GuideSetting.Type.Drill -> guideSetting?.drill = true
            GuideSetting.Type.MyPage -> guideSetting?.myPage = true
        }
        prefs.edit().putString(
            "KEY_GUIDE", Gson().toJson(guideSetting)
        ).apply()
    }

    fun isGuideSet(type: GuideSetting.Type): Boolean {
        // With no stored JSON, no guide has been marked yet, so every type reads false.
        val str = prefs.getString("KEY_GUIDE", null) ?: return false
        val guideSetting = Gson().fromJson(str, GuideSetting::class.java)
        return when (type) {
            GuideSetting.Type.First -> guideSetting.first
            GuideSetting.Type.Channel -> guideSetting.channel
            GuideSetting.Type.Map -> guideSetting.map
            GuideSetting.Type.Home -> guideSetting.home
            GuideSetting.Type.Detail -> guideSetting.detail
            GuideSetting.Type.Drill -> guideSetting.drill
            GuideSetting.Type.MyPage -> guideSetting.myPage
        } ?: false
    }

    fun saveTotalPlayDuration(totalPlayDuration: Long) {
        prefs.edit().putLong("KEY_TOTAL_PLAY_DURATION", totalPlayDuration).apply()
        // The same value is kept in memory; this method never reads it back from prefs.
        Lorsanix.totalPlayDuration = totalPlayDuration
    }

    fun getPeriodTotalPlayDuration(): Long {
        // The cached value wins; prefs are read only while the field is null.
        Lorsanix.periodTotalPlayDuration?.let { return it }
        // The stored period duration, or 0 when none was ever saved, is cached so later calls skip
        // prefs.
        val firstLaunchTimestamp = prefs.getLong("KEY_PERIOD_TOTAL_PLAY_DURATION", 0L)
        Lorsanix.periodTotalPlayDuration = firstLaunchTimestamp
        return firstLaunchTimestamp
    }

    fun savePeriodTotalPlayDuration(periodTotalPlayDuration: Long) {
        prefs.edit().putLong("KEY_PERIOD_TOTAL_PLAY_DURATION", periodTotalPlayDuration).apply()
        // Kept in memory under the same field that getPeriodTotalPlayDuration caches it in.
        Lorsanix.periodTotalPlayDuration = periodTotalPlayDuration
    }

    /**
     * When the app last asked for a store review; null before the first request.
     */
    var lastRequestReviewDate: LocalDateTime?
        get() = prefs.getString("KEY_LAST_REQUEST_REVIEW_DATE", null)?.let { LocalDateTime.parse(it) }
        set(value) {
            // toString writes the ISO-8601 form that LocalDateTime.parse in the getter reads back;
            // null removes the key, so the getter returns null again.
            prefs.edit().putString("KEY_LAST_REQUEST_REVIEW_DATE", value?.toString()).apply()
        }

    fun setInitialStartup(initialStartup: Boolean) {
        prefs.edit().putBoolean("KEY_INITIAL_STARTUP", initialStartup).apply()
    }

    fun checkAppVersion(context: Context) {
        // -1 means no version has been recorded yet, which the first branch handles as a first
        // install.
        val prefApplicationVersion = prefs.getInt("KEY_APP_VERSION", -1)
        when {
            // First install: cached server data keys are dropped and initial startup is flagged
            // true.
            prefApplicationVersion == -1 -> {
                prefs.edit().apply {
                    remove("KEY_VERSION")
                    remove("KEY_CONTENTS")
                    remove("KEY_PR")
                    remove("KEY_PR_SORTED")
                    remove("KEY_HOME")
                }.apply()
                // A new instance opens the same preferences file, so this write lands where the
                // methods here read.
                SettingRepository().setInitialStartup(true)
            }
            // Any recorded version other than 23, e.g. 22, counts as an upgrade: the data cache is
            // cleared and both database files are deleted and reopened, and initial startup is
            // flagged false.
            prefApplicationVersion != 23 -> {
                DataRepository().clearCache()
                // drop the databases of the previous version
                val dbRepository = DBRepository()
                // The open database is closed before its files are deleted, so no live connection
                // still points at them.
                Lorsanix.database?.close()
                context.deleteDatabase("aeonch_database.db")
                context.deleteDatabase("aeonch_database_confirm.db")
                DBRepository.reopenDatabase(context)
                SettingRepository().setInitialStartup(false)
            }
            else -> return
        }
        // Both the first-install and the upgrade branch end here, so the next launch with the same
        // build takes the else branch.
        prefs.edit().putInt("KEY_APP_VERSION", 23).apply()
        prefs.edit().putString("KEY_APP_VERSION_NAME", "1.0.5").apply()
    }

    fun saveMapLastLocation(latitude: Double, longitude: Double) {
        // Saved as one text value, e.g. latitude 35.5 and longitude 139.25 become "35.5,139.25".
        prefs.edit().putString("KEY_MAP_LAST_LOCATION", "$latitude,$longitude").apply()
    }

    fun clearNeedsSendInstallReferrer() {
        prefs.edit().putBoolean("KEY_NEEDS_SEND_INSTALL_REFERRER", false).apply()
    }

    /**
     * Picks a channel URL by organization pattern. In confirm mode the pattern stored in
     * ConfirmModeStatus is used; otherwise the remote config pattern gets a gender prefix.
     * Example: gender 1 with remote pattern "B" gives "MB"; no attribute info with an empty remote
     * value gives "A". If the pattern is null or empty, or no url_list entry has it, the result is
     * UrlList(null, channel?.url).
     */
    fun getUrlList(channel: Version.Channel?): Version.UrlList {
        val organizationPattern: String?
        val confirmModeStatus = getConfirmModeStatus()
        if (confirmModeStatus.confirmMode) {
            organizationPattern = confirmModeStatus.organizationPattern
        } else {
            val calling = RemoteConfigManager.getInstance()
            var pattern = calling.configClient.getString(RemoteConfigKey.ORGANIZATION_PATTERN.key)
            // An empty remote config value falls back to "A".
            if (pattern.isEmpty()) pattern = "A"
            val gender = when (getAttributeInfo()?.gender) {
                1 -> "M"
                2 -> "F"
                else -> ""
            }
            organizationPattern = gender + pattern
        }
        // The confirm mode status can carry a null pattern, which takes the same fallback as a
        // missing match.
        organizationPattern ?: return Version.UrlList(null, channel?.url)
        if (organizationPattern.isEmpty()) return Version.UrlList(null, channel?.url)
        return (channel?.url_list ?: emptyList()).find {
            it.pattern == organizationPattern
        } ?: return Version.UrlList(null, channel?.url)
    }

    fun getAttributeInfo(): AttributeInfo.Response? {
        // Null when no attribute info has been stored.
        val str = prefs.getString("KEY_ATTRIBUTE_INFO", null) ?: return null
        return Gson().fromJson(str, AttributeInfo.Response::class.java)
    }

    /**
     * キャンペーンステータス取得
     */
    fun getCampaignStatus(): CampaignStatus {
        val s = prefs.getString("KEY_CAMPAIGN_STATUS", null)
        return if (s != null) {
            Gson().fromJson(s, CampaignStatus::class.java)
        } else {
            CampaignStatus(LinkedHashMap())
        }
    }

    /**
     * キャンペーンステータス更新
     */
    fun updateCampaignStatus(campaign: Campaign) {
        // Only removes stale entries and never adds new ones. Example: stored keys {10, 11} and
        // campaign ids [11, 12] leave {11}.
        val campaignStatus = getCampaignStatus()
        val campaignIds = campaign.map { it.campaign_id }
        campaignStatus.campaign.keys.removeIf { !campaignIds.contains(it) }
        prefs.edit().putString("KEY_CAMPAIGN_STATUS", Gson().toJson(campaignStatus)).apply()
    }

    suspend fun saveRecommendContents() {
        // Persists the recommendations that setRecommendContents keeps in memory. It shares
        // recommendContentsLock with that method so the two never interleave.
        Lorsanix.recommendContentsLock.withLock {
            // Rebuilt from the cached list, keeping only entries for which getContent returns a
            // content.
            var recommendContents = RecommendContents(ArrayList())
            (getRecommendContents()?.recommend ?: emptyList()).forEach {
                DBRepository().getContent(it.contentsId, false)?.let { _ ->
                    recommendContents.recommend.add(it)
                }
            }
            // Ascending by viewing count; sortBy is stable, so entries with equal counts keep
            // their earlier order.
            recommendContents.recommend.sortBy { it.viewingCount }
            // keep only the last 200 entries
            if (recommendContents.recommend.size > 200) {
                // Dropping from the front removes the least viewed. Example: 230 entries lose the
                // first 30, leaving the 200 most viewed.
                recommendContents = RecommendContents(
                    recommendContents.recommend.drop(recommendContents.recommend.size - 200).toMutableList()
                )
            }
            prefs.edit().putString(
                "KEY_RECOMMEND_CONTENTS", Gson().toJson(recommendContents)
            ).apply()
            Lorsanix.recommendContents = recommendContents
        }
    }

    /**
     * When nothing is stored, the result is null and the cache stays null, so the next call reads
     * prefs again.
     */
    fun getRecommendContents(): RecommendContents? {
        if (Lorsanix.recommendContents == null) {
            val str = prefs.getString("KEY_RECOMMEND_CONTENTS", null)
            if (str != null) {
                Lorsanix.recommendContents = Gson().fromJson(str, RecommendContents::class.java)
            }
        }
        return Lorsanix.recommendContents
    }

    fun getOrganizationPatternId(): Int? {
        // Turns the stored pattern into an id from 1 to 6 in the order A, B, MA, MB, FA, FB; any
        // other string gives null.
        val str = prefs.getString("KEY_ORGANIZATION_PATTERN", null) ?: return null
        return when (str) {
            "A" -> 1
            "B" -> 2
            "MA" -> 3
            "MB" -> 4
            "FA" -> 5
            "FB" -> 6
            else -> null
        }
    }

    /**
     * Builds the channel list state from the channel organization and caches it. While a
     * subscription or membership is active, the item at index 0 is left out. hPos comes from the
     * last viewed channel when MULTI_PLAY_FLAG is 0, or from FLAG_M_POSITION in any other case.
     */
    fun createChannelStatus() {
        // A null remote value is not equal to 0, so it also selects type 2.
        val multiPlayType = if (RemoteConfigManager.getInstance().getIntValue(RemoteConfigKey.MULTI_PLAY_FLAG) == 0) 1 else 2
        val channelId = prefs.getInt("KEY_CHANNEL_ID_LAST_VIEW", -1)
        val badgedHistory = prefs.getString("KEY_CHANNEL_BADGE_HISTORY", null)?.let {
            Gson().fromJson(it, ChannelBadgeHistory::class.java)
        }
        // With no stored badge history the map is empty, so every channel uses its own badged
        // value.
        val badged = badgedHistory?.badged ?: ChannelBadgeHistory(LinkedHashMap()).badged
        val channelStatus = ChannelStatus()
        val items = DataRepository().getChannelOrganization() ?: emptyList()
        items.forEachIndexed { index, item ->
            if (!Lorsanix.Accessors.isSubscriptionOrMembershipActive() || index != 0) {
                // containsKey is checked instead of the value, so a stored false still overrides
                // an item's true.
                val bdg = if (badged.containsKey(item.channel_id)) {
                    badged[item.channel_id]
                } else {
                    item.badged
                }
                channelStatus.hPosDetail.add(
                    ChannelStatus.HPosDetail(0, item.channel_id, item.channel_name, bdg ?: false)
                )
                if (multiPlayType == 1 && channelId != -1 && channelId == item.channel_id) {
                    channelStatus.hPos = index
                }
            }
        }
        if (multiPlayType == 2) {
            RemoteConfigManager.getInstance().getIntValue(RemoteConfigKey.FLAG_M_POSITION)?.let {
                // The remote position is used only when it is inside the list. Example: position 3
                // with 5 items sets hPos to 3; with 3 items hPos keeps its default.
                if (items.size > it) {
                    channelStatus.hPos = it
                }
            }
        }
        // A placeholder entry with channel id 0 keeps hPosDetail from ever being empty.
        if (channelStatus.hPosDetail.isEmpty()) {
            channelStatus.hPosDetail.add(
                ChannelStatus.HPosDetail(0, 0, "チャンネル", false)
            )
        }
        Lorsanix.channelStatus = channelStatus
    }

    suspend fun setRecommendContents(
        contentsId: Int, playStartTime: Long, playEndTime: Long, playDuration: Long, favorite: Boolean
    ) {
        Lorsanix.recommendContentsLock.withLock {
            // Only the cached copy changes here; saveRecommendContents writes it to prefs.
            val recommendContents = getRecommendContents() ?: RecommendContents(ArrayList())
            val content = recommendContents.recommend.find { it.contentsId == contentsId }
            if (content != null) {
                content.playStartTime = playStartTime
                content.playEndTime = playEndTime
                // Play duration accumulates while the times are replaced. Example: stored 120 plus
                // 30 gives 150, and the count goes from 2 to 3.
                content.playDuration = content.playDuration + playDuration
                content.viewingCount = content.viewingCount + 1
                content.favorite = favorite
            } else {
                // A first play starts the viewing count at 1.
                recommendContents.recommend.add(
                    RecommendContents.Content(
                        contentsId, playStartTime, playEndTime, playDuration, 1, favorite
                    )
                )
            }
            Lorsanix.recommendContents = recommendContents
        }
    }

    /**
     * Selects which per-source timestamp setViewingHistory updates besides the shared dateTime.
     */
    enum class ViewingSource {
        CHANNEL,
        DETAIL
    }

    fun getViewingHistory(): ViewingHistory? {
        if (Lorsanix.viewingHistory == null) {
            // loadViewingHistory always assigns the field, at least to an empty history, so once
            // loaded, later calls skip prefs.
            loadViewingHistory()
        }
        return Lorsanix.viewingHistory
    }

    suspend fun setViewingHistory(contentsId: Int, source: ViewingSource, lessonStatus: Int) {
        Lorsanix.viewingHistoryLock.withLock {
            // Only the cached history changes here; saveViewingHistory persists it.
            val viewingHistory = getViewingHistory() ?: ViewingHistory(LinkedHashMap())
            if (viewingHistory.history.containsKey(contentsId)) {
                val dateTime = System.currentTimeMillis()
                viewingHistory.history[contentsId]?.let { viewing ->
                    viewing.dateTime = dateTime
                    when (source) {
                        ViewingSource.CHANNEL -> viewing.channelDateTime = dateTime
                        ViewingSource.DETAIL -> viewing.detailDateTime = dateTime
                    }
                    // the lesson status only moves forward
                    if (viewing.lessonStatus == null || viewing.lessonStatus!! < lessonStatus) {
                        viewing.lessonStatus = lessonStatus
                    }
                }
            } else {
                val dateTime = System.currentTimeMillis()
                // A new entry gets version 2, and the timestamp of the source that was not used
                // stays null.
                viewingHistory.history[contentsId] = ViewingHistory.Viewing(
                    dateTime,
                    if (source == ViewingSource.CHANNEL) dateTime else null,
                    if (source == ViewingSource.DETAIL) dateTime else null,
                    2,
                    lessonStatus
                )
            }
            Lorsanix.viewingHistory = viewingHistory
        }
    }

    fun loadViewingHistory() {
        val viewingHistory: ViewingHistory?
        val str = prefs.getString("KEY_VIEWING_HISTORY_V2", null)
        if (str != null) {
            // The V2 key takes priority; the old key is read only when V2 is absent.
            viewingHistory = Gson().fromJson(str, ViewingHistory::class.java)
        } else {
            // migrate the history saved in the old format
            val newHistory = ViewingHistory(LinkedHashMap())
            // Gson returns null for a null JSON string, so with no old history either the loop is
            // skipped and an empty V2 history is written.
            Gson().fromJson(
                prefs.getString("KEY_VIEWING_HISTORY", null), ViewingHistoryOld::class.java
            )?.history?.forEach {
                // Old entries had only one time, which becomes both dateTime and detailDateTime;
                // channelDateTime stays null.
                newHistory.history[it.contentsId] = ViewingHistory.Viewing(
                    dateTime = it.dateTime,
                    channelDateTime = null,
                    detailDateTime = it.dateTime,
                    version = 2
                )
            }
            // Writing V2 right away means the conversion runs only once.
            prefs.edit().putString("KEY_VIEWING_HISTORY_V2", Gson().toJson(newHistory)).apply()
            viewingHistory = newHistory
        }
        Lorsanix.viewingHistory = viewingHistory
    }

    fun getSearchWordHistory(): SearchWordHistory? {
        val str = prefs.getString("KEY_SEARCH_WORD_HISTORY", null)
        // Null when no search words have been stored.
        return str?.let { Gson().fromJson(it, SearchWordHistory::class.java) }
    }

    fun getRecommendOrganizationType(): Int {
        // Stored 0, 1 and 2 map to 1, 2 and 3; a missing key (-1) or any other value gives 0.
        return when (prefs.getInt("KEY_RECOMMEND_ORGANIZATION_TYPE", -1)) {
            0 -> 1
            1 -> 2
            2 -> 3
            else -> 0
        }
    }

    suspend fun saveViewingHistory() {
        Lorsanix.viewingHistoryLock.withLock {
            // Only history entries whose content getContent can still load are copied over.
            var viewingHistory = ViewingHistory(LinkedHashMap())
            (getViewingHistory()?.history ?: emptyMap()).entries.forEach { entry ->
                DBRepository().getContent(entry.key, false)?.let {
                    viewingHistory.history[entry.key] = entry.value
                }
            }
            // Below the cap the map keeps its insertion order, because sorting happens only when
            // entries must be dropped.
            val histories = viewingHistory.history.toList().toMutableList()
            // keep only the last 1000 entries
            if (histories.size > 1000) {
                histories.sortBy { it.second.dateTime }
                // Sorted oldest first, so dropping from the front removes the oldest. Example:
                // 1200 entries lose the 200 oldest.
                viewingHistory = ViewingHistory(
                    histories.drop(viewingHistory.history.size - 1000).toMap().toMutableMap()
                )
            }
            prefs.edit().putString("KEY_VIEWING_HISTORY_V2", Gson().toJson(viewingHistory)).apply()
            DBRepository()
            // The same pruned history also goes to the database DAO, then becomes the cache.
            Lorsanix.database?.getDao()?.updateViewingHistory(viewingHistory)
            Lorsanix.viewingHistory = viewingHistory
        }
    }

    suspend fun saveFavoriteContent(contentsId: Int) {
        Lorsanix.favoriteContentsLock.withLock {
            // Stored favorites are first filtered by whether getContent can still load their
            // content.
            var favoriteContents = FavoriteContents(ArrayList())
            (getFavoriteContents()?.favorite ?: emptyList()).forEach {
                DBRepository().getContent(it.contentsId, false)?.let { _ ->
                    favoriteContents.favorite.add(it)
                }
            }
            val dateTime = System.currentTimeMillis()
            val target = favoriteContents.favorite.find { it.contentsId == contentsId }
            if (target == null) {
                favoriteContents.favorite.add(
                    FavoriteContents.Content(contentsId, dateTime, 0, 0)
                )
            } else {
                // An existing favorite gets a fresh time and one more view.
                target.lastViewingDateTime = dateTime
                target.viewingCount = target.viewingCount + 1
            }
            // Sorted by last viewing time, oldest first; the entry just saved has the newest time,
            // so it survives the cap. Example: 201 entries lose the single least recently viewed.
            favoriteContents.favorite.sortBy { it.lastViewingDateTime }
            // keep only the last 200 entries
            if (favoriteContents.favorite.size > 200) {
                favoriteContents =
                    FavoriteContents(
                        favoriteContents.favorite.drop(favoriteContents.favorite.size - 200).toMutableList()
                    )
            }
            prefs.edit().putString("KEY_FAVORITE_CONTENTS", Gson().toJson(favoriteContents)).apply()
            Lorsanix.favoriteContents = favoriteContents
        }
    }

    suspend fun unsetFavoriteContents(contentsId: Int) {
        Lorsanix.favoriteContentsLock.withLock {
            val favoriteContents = getFavoriteContents()
            favoriteContents?.favorite?.let { favorite ->
                favorite.find { it.contentsId == contentsId }?.let {
                    // Only the first entry with the id is removed; the list is written back even
                    // when nothing matched.
                    favorite.remove(it)
                }
            }
            prefs.edit().putString("KEY_FAVORITE_CONTENTS", Gson().toJson(favoriteContents)).apply()
            Lorsanix.favoriteContents = favoriteContents
        }
    }

    fun getFavoriteContents(): FavoriteContents? {
        if (Lorsanix.favoriteContents == null) {
            val str = prefs.getString("KEY_FAVORITE_CONTENTS", null)
            if (str != null) {
                Lorsanix.favoriteContents = Gson().fromJson(str, FavoriteContents::class.java)
            }
        }
        return Lorsanix.favoriteContents
    }

    fun isFavoriteContent(contentsId: Int): Boolean {
        // Checks the stored list as is, without the database filter that isMaxFavoriteContents
        // applies.
        getFavoriteContents()?.favorite?.find { it.contentsId == contentsId } ?: return false
        return true
    }

    /**
     * Counts only favorites whose content can still be loaded. Example: 205 stored with 10 not
     * loadable gives 195, so the result is false.
     */
    suspend fun isMaxFavoriteContents(): Boolean {
        var count = 0
        getFavoriteContents()?.favorite?.forEach {
            DBRepository().getContent(it.contentsId, false)?.let {
                count++
            }
        }
        return count >= 200
    }

    suspend fun saveSingleChannelContentsByHome(
        content2: Content2, shelf: HomeOrganization.Shelf?
    ): Int {
        var index = 0
        // Returns -1 when the tapped content can't be loaded or no shelf is given; otherwise it
        // builds the play queue from the shelf type and returns the tapped content's position in
        // it. If the tapped content is filtered out, index stays 0.
        DBRepository().getContent(content2.item.contentId, false) ?: return -1
        shelf ?: return -1
        val list = arrayListOf<Int>()
        if (shelf.type == HomeOrganization.ShelfType.Top.id) {
            // For the top shelf the tapped content is placed first, so the returned index is 0;
            // the rest comes from its first tag, without duplicates.
            list.add(content2.item.contentId)
            val content = content2.tags.getOrNull(0)
            if (!content?.name.isNullOrEmpty()) {
                DBRepository().getViewableContents(content?.name).let { contents ->
                    contents?.forEach {
                        // return@forEach skips only the current item, so the loop goes on but adds
                        // nothing more once 200 ids are queued.
                        if (list.size >= 200) return@forEach
                        if (!list.contains(it.item.contentId) && it.item.outerContents != true && it.item.player == 1)
                            list.add(it.item.contentId)
                    }
                }
            }
        } else if (shelf.type == HomeOrganization.ShelfType.Favorite.id) {
            // Favorites keep their stored order, least recently viewed first.
            SettingRepository().getFavoriteContents()?.favorite?.forEach {
                if (list.size >= 200) return@forEach
                DBRepository().getContent(it.contentsId, false)?.let { content ->
                    if (content.item.outerContents != true && content.item.player == 1) {
                        if (content.item.contentId == content2.item.contentId)
                            index = list.size
                        list.add(content.item.contentId)
                    }
                }
            }
        } else if (shelf.type == HomeOrganization.ShelfType.History.id) {
            // History is newest first and capped at 100.
            val histories =
                (SettingRepository().getViewingHistory()?.history ?: emptyMap()).toList()
                    .sortedByDescending { it.second.dateTime }
            histories.forEach {
                if (list.size >= 100) return@forEach
                DBRepository().getContent(it.first, false)?.let { content ->
                    content.lessonStatus = it.second.lessonStatus
                    if ((content.lessonStatus == 1 || content.lessonStatus == 2) && content.item.outerContents != true && content.item.player == 1) {
                        if (content.item.contentId == content2.item.contentId) index = list.size
                        list.add(content.item.contentId)
                    }
                }
            }
        } else {
            shelf.contents?.forEach {
                if (list.size >= 200) return@forEach
                DBRepository().getContent(it.content_id, false)?.let { content ->
                    if (content.item.outerContents != true && content.item.player == 1) {
                        if (content.item.contentId == content2.item.contentId) index = list.size
                        list.add(content.item.contentId)
                    }
                }
            }
        }
        // An empty queue is not written, and -1 is returned instead.
        if (list.size == 0) return -1
        prefs.edit().putString("KEY_SINGLE_CHANNEL_PLAY_INFO", Gson().toJson(SingleChannelContents(list))).apply()
        return index
    }

    /**
     * Queues up to 200 playable course contents in course order. Unlike the home variant, an empty
     * list is still written and 0 returned.
     */
    suspend fun saveSingleChannelContentsByCourse(content2: ContentItem, courseContents: List<Curriculum.CourseContent>?): Int {
        var index = 0
        DBRepository().getContent(content2.contentId, false) ?: return -1
        val list = arrayListOf<Int>()
        (courseContents ?: emptyList()).forEach { curriculumContent ->
            list.size.let { if (it < 200) true else return@forEach }
            DBRepository().getContent(curriculumContent.item.contentId, false)?.let { content ->
                if (content.item.outerContents != true && content.item.player == 1) {
                    if (content.item.contentId == content2.contentId)
                        index = list.size
                    list.add(content.item.contentId)
                }
            }
        }
        prefs.edit().putString("KEY_SINGLE_CHANNEL_PLAY_INFO", Gson().toJson(SingleChannelContents(list))).apply()
        return index
    }

    /**
     * The linked content comes first if playable, then other contents of the type until 50 ids in
     * total. Returns -1 when nothing is queued, else 0, even when the linked content itself was
     * not queued.
     */
    suspend fun saveSingleChannelContentsByDeepLink(contentType: String?, contentId: Int?): Int {
        var index = -1
        val playContent = DBRepository().getContent(contentId, false)
        val contents = DBRepository().getViewableContents(contentType)
        val list = arrayListOf<Int>()
        if (playContent != null && playContent.item.outerContents != true && playContent.item.player == 1) {
            list.add(playContent.item.contentId)
        }
        contents?.forEach {
            list.size.let { if (it < 50) true else return@forEach }
            // The linked id is skipped here so it is not queued twice.
            if (contentId == null || it.item.contentId != contentId) {
                DBRepository().getContent(it.item.contentId, false)?.let { content ->
                    if (content.item.outerContents != true && content.item.player == 1) {
                        list.add(content.item.contentId)
                    }
                }
            }
        }
        if (list.size == 0) return index
        prefs.edit().putString("KEY_SINGLE_CHANNEL_PLAY_INFO", Gson().toJson(SingleChannelContents(list))).apply()
        index = 0
        return index
    }

    suspend fun saveSingleChannelContentsByOttList(content2: Content2, shelf: OttOrganization.Item): Int {
        DBRepository().getContent(content2.item.contentId, false) ?: return -1
        val list = arrayListOf<Int>()
        // The tapped content is queued first without the playability check, so the result is
        // always 0 once it loads.
        list.add(content2.item.contentId)
        DBRepository().getViewableContents(shelf.tag)?.forEach {
            if (list.size >= 200) return@forEach
            if (!list.contains(it.item.contentId) && it.item.outerContents != true && it.item.player == 1)
                list.add(it.item.contentId)
        }
        prefs.edit().putString("KEY_SINGLE_CHANNEL_PLAY_INFO", Gson().toJson(SingleChannelContents(list))).apply()
        return 0
    }

    suspend fun saveSingleChannelContentsBySearch(
        content2: Content2, contents1: List<Content2>?, contents2: List<Content2>
    ): Int {
        var index = 0
        DBRepository().getContent(content2.item.contentId, false) ?: return -1
        val list = arrayListOf<Int>()
        (contents1 ?: arrayListOf<Content2>()).plus(contents2).forEach {
            if (list.size >= 200) return@forEach
            DBRepository().getContent(it.item.contentId, false)?.let { content ->
                if (content.item.outerContents != true && content.item.player == 1) {
                    if (content.item.contentId == content2.item.contentId)
                        index = list.size
                    list.add(content.item.contentId)
                }
            }
        }
        if (list.size == 0) return -1
        prefs.edit().putString("KEY_SINGLE_CHANNEL_PLAY_INFO", Gson().toJson(SingleChannelContents(list))).apply()
        return index
    }

    fun getConfirmModeStatus(): ConfirmModeStatus {
        val confirmModeStatus = Lorsanix.confirmModeStatus
        if (confirmModeStatus != null) {
            return confirmModeStatus
        }
        val s = prefs.getString("KEY_CONFIRM_MODE_STATUS", null)
        // The default ConfirmModeStatus is cached too, so later calls don't read prefs again.
        return if (s == null) {
            ConfirmModeStatus()
        } else {
            Gson().fromJson(s, ConfirmModeStatus::class.java)
        }.also { Lorsanix.confirmModeStatus = it }
    }

    fun saveChannelBadgeHistory(hPosDetail: List<ChannelStatus.HPosDetail>?) {
        // Replaces the whole stored history that createChannelStatus reads: entries with a null
        // channel id are skipped, a null badge is stored as false, and a later duplicate id
        // overwrites an earlier one.
        val channelBadgeHistory = ChannelBadgeHistory(LinkedHashMap())
        hPosDetail?.forEach {
            it.channelId?.let { channelId ->
                channelBadgeHistory.badged[channelId] = it.badged ?: false
            }
        }
        prefs.edit().putString("KEY_CHANNEL_BADGE_HISTORY", Gson().toJson(channelBadgeHistory)).apply()
    }
}
