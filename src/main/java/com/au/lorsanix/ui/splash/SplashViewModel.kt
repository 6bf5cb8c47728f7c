/*
 * Runs the splash screen's startup: it checks whether the app may start, brings the locally stored
 * master data in line with the server, then prepares shared state before the main screen opens.
 * Every outcome the screen must react to is posted to uiState, while the sync helpers return a
 * failure as a message string that getJsonStart turns into UiState.Message. checkVersion has to
 * run before getJsonStart, since it stores the freshly fetched version in savedStateHandle under
 * KEY_VERSION. getJsonStart reads that version back twice: to compare it with the stored version,
 * and to save it once every step has succeeded. In confirm mode the comparison is bypassed and
 * syncFromServer refetches every data set.
 */
package com.au.lorsanix.ui.splash

import android.widget.ProgressBar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiManager
import app.api.ErrorMessages.Result2
import app.config.UrlConstants
import app.confirmmode.DateTimeUtils
import app.confirmmode.RemoteConfigManager
import app.repository.ABTestPattern
import app.repository.DBRepository
import app.repository.DataRepository
import app.repository.SettingRepository
import app.util.needsUpdate
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.api.model.ChannelOrganization
import com.au.lorsanix.api.model.Version
import com.au.lorsanix.model.ViewingHistory
import com.google.gson.Gson
import kotlinx.coroutines.launch
import java.time.LocalDate

/**
 * savedStateHandle carries the fetched version as JSON under KEY_VERSION from checkVersion to
 * getJsonStart, and supplies KEY_SPLASH_TYPE to getSplashType.
 */
class SplashViewModel(
    val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Single channel to the screen, written only through value, which LiveData requires on the
     * main thread, so the suspend methods that post here must be called from a main-thread
     * coroutine such as viewModelScope's.
     */
    val uiState = MutableLiveData<UiState>()

    /**
     * Returns the version only when neither a forced update nor maintenance applies. Every null
     * return has already put a UiState into uiState for the screen to show. If the app or android
     * entry is missing, the checks are skipped and the version is returned. A newer optional
     * version posts AppVersionUp and is returned.
     */
    suspend fun checkAppVersion(): Version? {
        var version: Version? = null
        // A Success whose data is null leaves version null, which the check below turns into error
        // code -10.
        when (val result = ApiManager().getVersion()) {
            is Result2.Success -> result.data?.let { version = it }
            is Result2.Error -> {
                uiState.value = UiState.Message(result.message)
                return null
            }
        }
        val current = version
        if (current == null) {
            uiState.value = UiState.Message(commError(-10))
            return null
        }

        // Application Version Data
        current.app?.android?.let { device ->

            device.forceVersion.let {
                // needsUpdate gets the fixed string "1.0.5" first and the server value second, the
                // same order shouldFetch uses for saved and fresh values; a null or empty
                // forceVersion skips the check. This test runs before the maintenance one, so a
                // forced update is shown even while maintenance is on.
                if (!it.isNullOrEmpty() && needsUpdate("1.0.5", it)) {
                    // Force update check
                    uiState.value = UiState.AppForceVersionUp(
                        device.forceUpdateString ?: "新しいバージョンがあります。アプリを更新してください。",
                        device.url ?: ""
                    )
                    return null
                }
            }

            // Check Maintenance
            if (device.isMaintenance == "true") {
                // Maintenance applies only when isMaintenance equals the exact string "true"; any
                // other value, null included, lets startup go on.
                uiState.value = UiState.Maintenance(
                    device.maintenanceString ?: "メンテナンス中です",
                    device.maintenanceButtonString ?: "確認",
                    device.maintenanceUrl ?: UrlConstants.noticeUrl
                )
                return null
            }

            // A newer version that is not forced is offered (compared as forceVersion is); the version is still
            // returned, and the dialog goes on from there.
            device.version.let {
                // Reached only when neither a forced update nor maintenance applied; unlike those
                // branches, this one falls through to return current, so checkVersion still stores
                // the version.
                if (!it.isNullOrEmpty() && needsUpdate("1.0.5", it)) {
                    uiState.value = UiState.AppVersionUp(
                        device.updateString ?: "新しいバージョンがあります。アプリを更新してください。",
                        device.url ?: ""
                    )
                }
            }

        }

        return current
    }

    /**
     * The first step of the splash screen: the version check. When the app may go on, the version
     * is kept under KEY_VERSION for the master-data sync and the screen moves to Loading (when an
     * optional update is offered, its dialog moves it there on cancel).
     */
    suspend fun checkVersion() {
        // Confirm mode ends on its expiry date (yyyyMMdd): Hidden shows the dialog that leaves it.
        val confirmMode = SettingRepository().getConfirmModeStatus()
        // The dates are compared as strings, which follows date order only while both sides use
        // the same fixed-width format; an equal value counts as expired, so confirm mode already
        // ends on the expiry day itself.
        if (confirmMode.confirmMode && confirmMode.expireDate.orEmpty() <= LocalDate.now().format(DateTimeUtils.DATE_FORMATTER)) {
            uiState.value = UiState.Hidden
            return
        }
        // A null return means checkAppVersion has already posted the state to show (a message, a
        // forced update or maintenance), so nothing is stored and the flow stops here.
        val version = checkAppVersion() ?: return
        // Kept as JSON so getJsonStart can read the same Version back with Gson after the screen
        // has moved on.
        savedStateHandle.set("KEY_VERSION", Gson().toJson(version))
        // checkAppVersion set uiState.value synchronously, so reading it back here tells whether
        // an optional-update dialog is pending; overwriting it with Loading would replace that
        // dialog's state.
        if (uiState.value is UiState.AppVersionUp) return
        uiState.value = UiState.Loading
    }

    /**
     * The preview section of the version file at versionUrl (the app's own version file when
     * null), or null when it can't be read.
     */
    suspend fun getPreview(versionUrl: String?): Version.Preview? =
        try {
            // An exception and a response without a body both end as null, so the caller cannot
            // tell a network failure from a missing preview section.
            ApiManager().service.getVersion(versionUrl ?: UrlConstants.versionUrl).body()?.preview
        } catch (e: Exception) {
            null
        }

    /**
     * The questionnaire file that the stored version names (recommend.enquetes), as JSON; null, with
     * MessageGetJsonEnquetes posted, when it can't be read.
     */
    suspend fun getJsonEnquetes(): String? {
        val enquetes = try {
            // The URL comes from the version saved in DataRepository, not from KEY_VERSION, so it
            // reflects the last version getJsonStart saved.
            ApiManager().service.getEnquetes(DataRepository().getVersion()?.recommend?.enquetes?.url).body()
        } catch (e: Exception) {
            null
        }
        // Code -51 marks this failure; posting MessageGetJsonEnquetes instead of Message lets the
        // observer tell it apart from the other startup errors.
        if (enquetes == null) uiState.value = UiState.MessageGetJsonEnquetes(commError(-51))
        return enquetes?.let { Gson().toJson(it) }
    }

    /**
     * Get the JSON data for all master data.
     * Check the version information first, and if it is different from saved data, retrieve the data from the server.
     * @param version Latest version information
     * @param serverVersion Version information previously stored in the app
     * @param bar Display status of the loading bar
     * @return Error message if an error occurred, otherwise null
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun syncWithVersions(version : Version?, serverVersion : Version?, bar : ProgressBar): String? {

        // Content data
        val stepContentMaxValue = 30
        // This is where version is null-checked: when it, its contents section or the contents
        // version is missing, the elvis returns code -21, which is why version!! below cannot
        // throw. A non-null result from getAndUpdateContents is passed back as this method's
        // result.
        version?.contents?.version?.let {
            if(shouldFetch(serverVersion?.contents?.version, it)) {
                (DBRepository().getAndUpdateContents())?.let {
                    return it
                }
            }
        } ?: return commError(-21)

        // Organization data
        bar.progress = stepContentMaxValue+20
        // Without a URL from getUrlList the step fails with -22 before the channel version is even
        // looked at, so -22 takes precedence over -23.
        val versionData = SettingRepository().getUrlList(version!!.channel)
        if(versionData.url == null)
            return commError(-22)
        version.channel?.version?.let {
            // The organization is refetched when its version calls for it or when the pattern from
            // getUrlList differs from the one saved after the last fetch; only when both are
            // unchanged is it skipped.
            if(!shouldFetch(serverVersion?.channel?.version, it) && versionData.pattern == SettingRepository().prefs.getString("KEY_ORGANIZATION_PATTERN", null)) {

                // No changes in the master data:
                // the version has not been updated and
                // the pattern has not changed

            }else{

                // When there are changes in the master data
                (ApiManager().getChannelOrganization(versionData.url)).let { item ->
                    when (item) {
                        is Result2.Error -> return item.message
                        is Result2.Success ->
                            item.data?.let {
                                // Save the data
                                DataRepository().saveChannelOrganization(it)
                            }
                    }
                }

                // Save pattern
                SettingRepository().prefs.edit()?.putString(
                    "KEY_ORGANIZATION_PATTERN",
                    versionData.pattern
                )?.apply()

                // The pattern write and this call run only when the fetch returned no
                // Result2.Error; on an error the method returns first, the old pattern stays, and
                // the next launch compares against it again.
                SettingRepository().setOrganization(null)
            }
        } ?: return commError(-23)


        // Screen configuration data
        bar.progress = stepContentMaxValue+30
        // A missing url2 gives -24 and a missing version -25. Each section below follows the same
        // two-level check, URL code first: OTT -28/-29, whitelist -26/-27, notice -40/-41, search
        // -42/-43, campaign -44/-45, CP notice -47/-48, curriculum -49/-50.
        version.home?.url2?.let{
            version.home?.version?.let {
                if(shouldFetch(serverVersion?.home?.version, it)) {
                    (ApiManager().getHomeOrganization(version.home?.url2)).let { item ->
                        when (item) {
                            is Result2.Error -> return item.message
                            is Result2.Success ->
                                item.data?.let {
                                    // Save the data
                                    DataRepository().saveHomeOrganization(it)
                                }
                        }
                    }
                }
            }?: return commError(-25)
        } ?: return commError(-24)


        // OTT data
        bar.progress = stepContentMaxValue+40
        // Unlike the other sections, a missing OTT section is not an error; only a present section
        // without url or version fails.
        if (version.ott == null) {
            DataRepository().clearOttCache() // 設定が消えた場合はキャッシュも必ず消す
        } else {
            version.ott?.url?.let {
                version.ott?.version?.let {
                    if(shouldFetch(serverVersion?.ott?.version, it)) {
                        (ApiManager().getOttOrganization(version.ott?.url)).let { item ->
                            when (item) {
                                is Result2.Error -> return item.message
                                is Result2.Success ->
                                    item.data?.let {
                                        // Save the data
                                        DataRepository().saveOttOrganization(it)
                                    }
                            }
                        }
                    }
                } ?: return commError(-29)
            } ?: return commError(-28)
        }


        // whiteList data
        bar.progress = stepContentMaxValue+43

        version.whiteList?.url?.let {
            version.whiteList?.version?.let {
                if(shouldFetch(serverVersion?.whiteList?.version, it)) {
                    (ApiManager().getDomain(version.whiteList?.url)).let { item ->
                        when (item) {
                            is Result2.Error -> return item.message
                            is Result2.Success ->
                                item.data?.let {
                                    // Save the data
                                    DataRepository().saveDomain(it)
                                }
                        }
                    }
                }
            }?: return commError(-27)
        } ?: return commError(-26)


        // Notice
        bar.progress = stepContentMaxValue+45
        // Notice, search and campaign data have no dedicated save method; each is stored as Gson
        // JSON in DataRepository prefs under KEY_NOTICE, KEY_SEARCH or KEY_CAMPAIGN.
        version.notice2?.url?.let {
            version.notice2?.version?.let {
                if(shouldFetch(serverVersion?.notice2?.version, it)) {
                    (ApiManager().getNotice(version.notice2?.url)).let { item ->
                        when (item) {
                            is Result2.Error -> return item.message
                            is Result2.Success ->
                                item.data?.let {
                                    // Save the data
                                    DataRepository().prefs.edit()?.putString("KEY_NOTICE", Gson().toJson(it))?.apply()
                                }
                        }
                    }
                }
            } ?: return commError(-41)
        } ?: return commError(-40)

        // Search
        bar.progress = stepContentMaxValue+48
        version.search?.url?.let {
            version.search?.version?.let {
                if(shouldFetch(serverVersion?.search?.version, it)) {
                    (ApiManager().getSearch(version.search?.url)).let { item ->
                        when (item) {
                            is Result2.Error -> return item.message
                            is Result2.Success ->
                                item.data?.let {
                                    // Save the data
                                    DataRepository().prefs.edit()?.putString("KEY_SEARCH", Gson().toJson(it))?.apply()
                                }
                        }
                    }
                }
            } ?: return commError(-43)
        } ?: return commError(-42)

        // Campaign
        bar.progress = stepContentMaxValue+50
        version.campaign?.url?.let {
            version.campaign?.version?.let {
                if(shouldFetch(serverVersion?.campaign?.version, it)) {
                    (ApiManager().getCampaign(version.campaign?.url)).let { item ->
                        when (item) {
                            is Result2.Error -> return item.message
                            is Result2.Success ->
                                item.data?.let {
                                    // Save the data
                                    DataRepository().prefs.edit()?.putString("KEY_CAMPAIGN", Gson().toJson(it))?.apply()
                                    // updateCampaignStatus gets the same fetched object right
                                    // after it is stored, so the JSON and the status change
                                    // together.
                                    SettingRepository().updateCampaignStatus(it)
                                }
                        }
                    }
                }
            } ?: return commError(-45)
        } ?: return commError(-44)


        // CP Notice
        bar.progress = stepContentMaxValue+55
        version.cpNotice?.url?.let {
            version.cpNotice?.version?.let {
                if(shouldFetch(serverVersion?.cpNotice?.version, it)) {
                    (ApiManager().getCpNotice(version.cpNotice?.url)).let { item ->
                        when (item) {
                            is Result2.Error -> return item.message
                            is Result2.Success ->
                                item.data?.let {
                                    // Save the data
                                    DataRepository().saveCpNotice(it)
                                }
                        }
                    }
                }
            } ?: return commError(-48)
        } ?: return commError(-47)


        // Curriculum
        bar.progress = stepContentMaxValue+58
        version.curriculum?.url?.let {
            version.curriculum?.version?.let {
                if(shouldFetch(serverVersion?.curriculum?.version, it)) {
                    (ApiManager().getCurriculum(version.curriculum?.url)).let { item ->
                        when (item) {
                            is Result2.Error -> return item.message
                            is Result2.Success ->
                                item.data?.let {
                                    // Save the data
                                    DataRepository().saveCurriculum(it)
                                }
                        }
                    }
                }
            } ?: return commError(-50)
        } ?: return commError(-49)

        // 30 + 58 leaves the bar at 88, the same value the curriculum step set; getJsonStart
        // carries it on to 90 and 95.
        bar.progress = stepContentMaxValue+58

        // Reached only when every section either matched its stored version or was fetched without
        // error; getJsonStart only then goes on to save the fresh version.
        return null
    }

    /**
     * Fetch complete master data from the server.
     * Used in confirmMode.
     * @param bar Display status of the loading bar
     * @return Error message if an error occurred, otherwise null
     */
    suspend fun syncFromServer(bar: ProgressBar): String? {
        // Get the latest version from the server
        when (val result = ApiManager().getVersion()) {
            is Result2.Error -> return result.message
            is Result2.Success -> {
                // A Success without data fails with -10, the same code checkAppVersion uses. The
                // version is saved before any data is fetched, so after a later failure the stored
                // version is newer than the stored data; in confirm mode this does not block
                // recovery, because getJsonStart refetches everything on each run.
                val serverVersion = result.data ?: return commError(-10)

                // Save version information
                DataRepository().saveVersion(serverVersion)

                // publish_date 保存
                val publishDate = serverVersion.preview?.publish_date
                // A null publish_date is passed as it is; with SharedPreferences, putString with a
                // null value removes the key.
                SettingRepository().prefs.edit()?.putString("KEY_PUBLISH_DATE", publishDate)?.apply()

                // Fetch all data
                bar.progress = 30
                // In this path each section needs only a URL: versions are never compared, and a
                // Success with null data is skipped without an error.
                val contentsUrl = serverVersion.contents?.url ?: return commError(-20)
                when (val contentsResult = ApiManager().getContents(contentsUrl)) {
                    is Result2.Error -> return contentsResult.message
                    is Result2.Success -> {
                        contentsResult.data?.let {
                            val setting = DBRepository().getSetting()
                            // A missing contents version is recorded as an empty string.
                            setting.updateVersion = serverVersion.contents?.version ?: ""
                            DBRepository().deleteAndInsertContents(it, setting)
                        }
                    }
                }

                bar.progress = 50
                // Unlike syncWithVersions, the organization is fetched whatever pattern is saved,
                // and the saved pattern is then overwritten.
                val versionData = SettingRepository().getUrlList(serverVersion.channel)
                if (versionData.url == null)
                    return commError(-22)

                when (val r = ApiManager().getChannelOrganization(versionData.url)) {
                    is Result2.Error -> return r.message
                    is Result2.Success -> r.data?.let { DataRepository().saveChannelOrganization(it) }
                }
                SettingRepository().prefs.edit()?.putString("KEY_ORGANIZATION_PATTERN", versionData.pattern)?.apply()
                SettingRepository().setOrganization(null)

                bar.progress = 60
                if (serverVersion.home?.url2 == null)
                    return commError(-24)
                when (val r = ApiManager().getHomeOrganization(serverVersion.home?.url2)) {
                    is Result2.Error -> return r.message
                    is Result2.Success -> r.data?.let { DataRepository().saveHomeOrganization(it) }
                }

                bar.progress = 70
                // A missing OTT section clears the cache here too, while a present section without
                // a URL fails with -28.
                if (serverVersion.ott == null) {
                    DataRepository().clearOttCache() // 設定が消えた場合はキャッシュも必ず消す
                } else {
                    if (serverVersion.ott?.url == null)
                        return commError(-28)
                    when (val r = ApiManager().getOttOrganization(serverVersion.ott?.url)) {
                        is Result2.Error -> return r.message
                        is Result2.Success -> r.data?.let { DataRepository().saveOttOrganization(it) }
                    }
                }

                bar.progress = 73
                if (serverVersion.whiteList?.url == null)
                    return commError(-26)
                when (val r = ApiManager().getDomain(serverVersion.whiteList?.url)) {
                    is Result2.Error -> return r.message
                    is Result2.Success -> r.data?.let { DataRepository().saveDomain(it) }
                }

                bar.progress = 75
                if (serverVersion.notice2?.url == null)
                    return commError(-40)
                when (val r = ApiManager().getNotice(serverVersion.notice2?.url)) {
                    is Result2.Error -> return r.message
                    is Result2.Success -> r.data?.let {
                        DataRepository().prefs.edit()?.putString("KEY_NOTICE", Gson().toJson(it))?.apply()
                    }
                }

                bar.progress = 78
                if (serverVersion.search?.url == null)
                    return commError(-42)
                when (val r = ApiManager().getSearch(serverVersion.search?.url)) {
                    is Result2.Error -> return r.message
                    is Result2.Success -> r.data?.let {
                        DataRepository().prefs.edit()?.putString("KEY_SEARCH", Gson().toJson(it))?.apply()
                    }
                }

                bar.progress = 80
                if (serverVersion.campaign?.url == null)
                    return commError(-44)
                when (val r = ApiManager().getCampaign(serverVersion.campaign?.url)) {
                    is Result2.Error -> return r.message
                    is Result2.Success -> r.data?.let {
                        DataRepository().prefs.edit()?.putString("KEY_CAMPAIGN", Gson().toJson(it))?.apply()
                        SettingRepository().updateCampaignStatus(it)
                    }
                }

                bar.progress = 85
                if (serverVersion.cpNotice?.url == null)
                    return commError(-47)
                when (val r = ApiManager().getCpNotice(serverVersion.cpNotice?.url)) {
                    is Result2.Error -> return r.message
                    is Result2.Success -> r.data?.let { DataRepository().saveCpNotice(it) }
                }

                bar.progress = 88
                if (serverVersion.curriculum?.url == null)
                    return commError(-49)
                when (val r = ApiManager().getCurriculum(serverVersion.curriculum?.url)) {
                    is Result2.Error -> return r.message
                    is Result2.Success -> r.data?.let { DataRepository().saveCurriculum(it) }
                }

                // This path ends at 89, while the normal-mode path ends at 88; getJsonStart moves
                // both to 90.
                bar.progress = 89
                return null
            }
        }
    }

    /**
     * Get and save the TrackID.
     * @return Error message if an error occurred, otherwise null
     */
    suspend fun sendTrackId(): String? {
        // A stored non-empty TrackID returns at once, so the track call runs only when none is
        // stored; an empty string counts as none.
        SettingRepository().getTrackId()?.let {
            if(it.isNotEmpty()) {
                return null // TrackID registered
            }
        }

        // Get TrackID
        (ApiManager().track()).let { item ->
            when (item) {
                is Result2.Error -> return item.message
                is Result2.Success -> {
                    // A Success without a trackId fails with -30 and stores nothing, so the next
                    // launch asks again.
                    val trackId = item.data?.trackId ?: return commError(-30)
                    // Save TrackID
                    SettingRepository().setTrackId(trackId)
                }
            }
        }
        return null
    }

    /**
     * @param updateBar Display status of the loading bar
     */
    fun getJsonStart(updateBar: ProgressBar) {
        // viewModelScope runs on the main thread, as the uiState.value writes below require, and
        // cancels the whole sequence if the ViewModel is cleared.
        viewModelScope.launch {

            // Confirm mode is read again here; checkVersion only used it to test the expiry.
            if (SettingRepository().getConfirmModeStatus().confirmMode) {
                // confirmModeでは毎回サーバーから全マスターデータを取得
                syncFromServer(updateBar)?.let { msg ->
                    uiState.value = UiState.Message(msg)
                    return@launch
                }
            } else {
                // 通常モード: バージョン比較による差分取得
                val version = DataRepository().getVersion()
                // The fresh version from checkVersion goes in as syncWithVersions' version
                // argument and the stored one as its serverVersion; without KEY_VERSION,
                // syncWithVersions fails with -21.
                val serverVersion = savedStateHandle.get<String>("KEY_VERSION")?.let {
                    Gson().fromJson(it, Version::class.java)
                }
                syncWithVersions(serverVersion, version, updateBar)?.let { msg ->
                    uiState.value = UiState.Message(msg)
                    return@launch
                }
            }
            // Runs only after the master data succeeded; a failure here also posts Message and
            // stops before the version below is saved.
            sendTrackId()?.let { msg ->
                uiState.value = UiState.Message(msg)
                return@launch
            }

            // Version data
            val version = savedStateHandle.get<String>("KEY_VERSION")?.let {
                // Saving the fresh version only after every sync step and the TrackID succeeded
                // keeps the stored version behind whenever a step failed, so shouldFetch still
                // sees a difference and retries that step on the next launch.
                Gson().fromJson(it, Version::class.java)
            }
            version?.let {
                DataRepository().saveVersion(it)
            }
            updateBar.progress = 90

            // Test Group
            val controlGroup = SettingRepository().getControlGroup()
            if (Lorsanix.controlGroup != controlGroup)
                Lorsanix.controlGroup = controlGroup

            // Recommend Setting
            val recommendUserSetting = SettingRepository().prefs.getBoolean(
                "KEY_RECOMMEND_USER_SETTING", true)
            if( Lorsanix.recommendUserSetting != recommendUserSetting )
                Lorsanix.recommendUserSetting = recommendUserSetting

            // Apply sequence data from PR
            val dataRepository = DataRepository()
            // KEY_PR holds a ChannelOrganization as JSON; when it is absent, the sort is skipped
            // and KEY_PR_SORTED and the shared organizations keep their earlier values.
            val pr = dataRepository.prefs.getString("KEY_PR", null)?.let {
                Gson().fromJson(it, ChannelOrganization::class.java)
            }
            pr?.let {
                // Without a saved history, the empty map makes every content count as unseen.
                val viewingList  = SettingRepository().getViewingHistory() ?: ViewingHistory(mutableMapOf())
                val sortedStack = ChannelOrganization()
                sortedStack.addAll( pr.mapIndexed { index, item ->
                    if(index == 0) { // For the first organization

                        // Only the first organization, and only under GA or COHORT, is rebuilt
                        // from the recommendation data; every other item goes through
                        // applyViewingHistory.
                        when (SettingRepository().getAbTestPattern()) {
                            ABTestPattern.GA, ABTestPattern.COHORT -> {
                                // Get from the latest recommendation data
                                DataRepository().getVersion()
                                // When no recommendation organization is stored, the first item
                                // ends up with no contents.
                                val newContent = dataRepository.getRecommendOrganization()?.contents ?: listOf()
                                val contentsNotSeen = newContent.filter {
                                    !viewingList.history.containsKey(it.id)   // No viewing history
                                }.sortedBy { it.order }.map {
                                    ChannelOrganization.Content(it.id, it.id, it.order, gunosyData = it.gunosy_data)
                                }
                                // Seen contents come first, then unseen ones, each group by order:
                                // with A (order 2, seen), B (order 1) and C (order 3, seen) the
                                // result is A, C, B.
                                val contentsSeen = newContent.filter {
                                    viewingList.history.containsKey(it.id)   // Viewing history exists
                                }.sortedBy { it.order }.map {
                                    ChannelOrganization.Content(it.id, it.id, it.order, gunosyData = it.gunosy_data)
                                }

                                // Sort by viewing history
                                val newItem =  ChannelOrganization.Item(item.channel_id, contents = (contentsSeen+contentsNotSeen))

                                newItem
                            }
                            else -> {
                                // Sort based on viewing history of the organization's content
                                dataRepository.applyViewingHistory(item, viewingList)
                            }
                        }

                    }else{

                        // Sort based on viewing history of the organization's content
                        dataRepository.applyViewingHistory(item, viewingList)
                    }
                } )

                // Save organization stack data with viewing history applied.
                dataRepository.prefs.edit()?.putString("KEY_PR_SORTED", Gson().toJson(sortedStack))?.apply()
                // Both shared fields get the same instance, so a change made through one shows
                // through the other.
                Lorsanix.channelOrganizationAlt = sortedStack
                Lorsanix.channelOrganization = sortedStack
            }

            SettingRepository().loadEnqueteResult()

            // リモートコンフィグのフェッチ
            RemoteConfigManager.getInstance().fetch()

            // These flags are set before Idle is posted; since setting the value notifies
            // observers synchronously, an observer that reacts to Idle already sees them.
            Lorsanix.startMain = true
            Lorsanix.mainPending = false
            Lorsanix.InitialCounter1 = false
            Lorsanix.InitialCounter2 = false
            updateBar?.progress = 95
            uiState.value = UiState.Idle

        }
    }

    fun getSplashType(): Int {

        // Example: "FIRST" gives 3, while a missing key or any unlisted string gives 1.
        return savedStateHandle.get<String>("KEY_SPLASH_TYPE")?.let {
            when (it) {
                "DEFAULT" -> 2
                "FIRST" -> 3
                "ENQUETES_FIRST" -> 4
                "ENQUETES_DEEP_LINK" -> 5
                else -> 1
            }
        } ?: 1

    }

    private fun shouldFetch(savedValue: String?, freshValue: String): Boolean {
        // A missing or empty saved version fetches without calling needsUpdate; otherwise
        // needsUpdate gets the saved value first and the fresh one second.
        return savedValue.isNullOrEmpty() || needsUpdate(savedValue, freshValue)
    }

    private fun commError(statusCode : Int) : String{
        // Example: commError(-22) puts -22 into the parentheses of the fixed message through %d;
        // the negative code identifies the step that failed.
        return String.format("通信に失敗しました。(%d)\n通信環境を確認してアプリを再起動してください。", statusCode)
    }

    /**
     * Each state is its own type, so the observer can branch with when: Idle ends a successful
     * getJsonStart, Loading follows a passed version check, and Hidden ends confirm mode.
     */
    sealed class UiState {
        data class Message(val message : String) : UiState()
        data class MessageGetJsonEnquetes(val message : String) : UiState()
        data class AppVersionUp(val message : String, val url : String) : UiState()
        data class AppForceVersionUp(val message : String, val url : String) : UiState()
        data class Maintenance(val message : String, val button : String, val url : String) : UiState()
        object Idle : UiState()
        object Loading : UiState()
        object Hidden : UiState()
    }

    data class ResultEnquete(
        val interests : String,
        val age : Int?,
        val gender : Int
    )

}
