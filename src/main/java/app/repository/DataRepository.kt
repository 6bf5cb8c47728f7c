package app.repository

import android.content.Context
import app.confirmmode.DateTimeUtils
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.api.model.Campaign
import com.au.lorsanix.api.model.ChannelOrganization
import com.au.lorsanix.api.model.CpNotice
import com.au.lorsanix.api.model.Curriculum
import com.au.lorsanix.api.model.Domain
import com.au.lorsanix.api.model.HomeOrganization
import com.au.lorsanix.api.model.Notice
import com.au.lorsanix.api.model.OttOrganization
import com.au.lorsanix.api.model.Search
import com.au.lorsanix.api.model.Version
import com.au.lorsanix.model.ViewingHistory
import com.au.lorsanix.recommend.model.RecommendOrganization
import com.google.gson.Gson

/**
 * Cache layer for server data. Most values are stored as Gson JSON strings in the "PREF_DATA_NAME"
 * preferences, and some are also held in static fields on Lorsanix. Getters return null when nothing
 * has been stored, and Gson throws if a stored string is not valid JSON for the type.
 */
class DataRepository {

    /**
     * The application instance supplies both the preferences file opened below and the
     * deleteSharedPreferences call in clearCache.
     */
    private val app = Lorsanix.instance
    /**
     * Every DataRepository opens the same preferences file by name, so all instances see the same
     * stored values. The field is public, so other code can read or edit this file directly.
     */
    val prefs = app.getSharedPreferences("PREF_DATA_NAME", Context.MODE_PRIVATE)

    /**
     * Removes every key this class writes except KEY_RECOMMEND_ORGANIZATION, and nulls the
     * matching static caches on Lorsanix so that later getters read the now-empty preferences and
     * return null. Each remove is applied on its own, asynchronously. After this call, isDataReady
     * returns false because getVersion finds nothing.
     */
    fun clearCache() {
        prefs.edit().remove(KEY_VERSION).apply()
        prefs.edit().remove(KEY_PR).apply()
        prefs.edit().remove(KEY_PR_SORTED).apply()
        // Both channel caches have to be cleared. Otherwise getChannelOrganization would keep
        // returning the old in-memory object even though its JSON is gone.
        Lorsanix.channelOrganizationAlt = null
        Lorsanix.channelOrganization = null
        prefs.edit().remove(KEY_HOME).apply()
        Lorsanix.homeOrganization = null
        clearOttCache()
        prefs.edit().remove(KEY_DOMAIN).apply()
        prefs.edit().remove(KEY_NOTICE).apply()
        prefs.edit().remove(KEY_SEARCH).apply()
        prefs.edit().remove(KEY_CAMPAIGN).apply()
        prefs.edit().remove(KEY_CP_NOTICE).apply()
        prefs.edit().remove(KEY_CURRICULUM).apply()
        // The key is removed from SettingRepository's own preferences, not from PREF_DATA_NAME.
        SettingRepository().let { it.prefs.edit().remove("KEY_ORGANIZATION_PATTERN").apply() }
        // Deletes the whole PREF_CONTENTS_NAME file rather than single keys.
        app.deleteSharedPreferences("PREF_CONTENTS_NAME")
    }

    /**
     * Clears both layers. With the static map set to null, getOttOrganizationMap rebuilds from
     * preferences, finds no JSON and returns null.
     */
    fun clearOttCache() {
        prefs.edit().remove(KEY_OTT).apply()
        Lorsanix.ottOrganizations = null
    }

    fun saveVersion(version: Version) {
        val versionJson = Gson().toJson(version)
        prefs.edit().putString(KEY_VERSION, versionJson).apply()
    }

    fun getVersion(): Version? {
        val versionJson = prefs.getString(KEY_VERSION, null)
        // When no JSON is stored the result is null. Otherwise Gson builds a new Version object on
        // every call, with no in-memory copy.
        return if (versionJson != null) return Gson().fromJson(versionJson, Version::class.java) else null
    }

    // Moves the leading content of each channel to the front, marked as changed
    fun saveChannelOrganization(organization: ChannelOrganization) {
        val newOrganization = ChannelOrganization()
        newOrganization.addAll(organization.map { item ->
            ChannelOrganization.Item(
                channel_id = item.channel_id,
                channel_name = item.channel_name,
                icon = item.icon,
                organization_type = item.organization_type,
                badged = item.badged,
                contents = item.contents?.let { contents ->
                    when {
                        // Non-multiselection channels choose their lead item in this order: the
                        // non-random content with the smallest order, then the first non-random
                        // content without an order, then the first random content whatever its
                        // order. For example, A(order 3), B(order 1), C(random) becomes [B
                        // changed, A, C]. An empty contents list stays empty.
                        item.organization_type != CHANNEL_TYPE_MULTISELECTION -> {
                            contents.filter { it.random != true }.let { publishContents ->
                                (publishContents.filter { it.order != null }
                                    .minByOrNull { it.order ?: 0 }
                                    ?: (publishContents.firstOrNull { it.order == null }
                                        ?: contents.firstOrNull { it.random == true }))?.let { content ->
                                    contents.minus(content).let { otherContents ->
                                        arrayListOf(
                                            ChannelOrganization.Content(
                                                content_id = content.content_id,
                                                transition_content_id = content.transition_content_id,
                                                order = content.order,
                                                random = content.random,
                                                changed = true
                                            )
                                        ).apply { addAll(otherContents) }
                                    }
                                } ?: arrayListOf()
                            }
                        }
                        else -> {
                            // The multiselection branch differs only in the random fallback: it
                            // takes the random content with the smallest order, then the first
                            // unordered one. For example, R1(random, order 5) and R2(random, order
                            // 2) put R2 first here, but R1 in the branch above.
                            contents.filter { it.random != true }.let { publishContents ->
                                (publishContents.filter { it.order != null }
                                    .minByOrNull { it.order ?: 0 }
                                    ?: (publishContents.firstOrNull { it.order == null }
                                        ?: contents.filter { it.random == true }.let { randomContents ->
                                            randomContents.filter { it.order != null }
                                                .minByOrNull { it.order ?: 0 }
                                                ?: randomContents.firstOrNull { it.order == null }
                                        }))?.let { content ->
                                    contents.minus(content).let { otherContents ->
                                        arrayListOf(
                                            ChannelOrganization.Content(
                                                content_id = content.content_id,
                                                transition_content_id = content.transition_content_id,
                                                order = content.order,
                                                random = content.random,
                                                changed = true
                                            )
                                        ).apply { addAll(otherContents) }
                                    }
                                } ?: arrayListOf()
                            }
                        }
                    }
                }
            )
        })
        // Items whose contents are null keep null contents in the saved JSON.
        val organizationJson = Gson().toJson(newOrganization)
        prefs.edit().putString(KEY_PR, organizationJson).apply()
    }

    /**
     * Reads only KEY_PR_SORTED. The parsed result is memoized in Lorsanix.channelOrganizationAlt,
     * so later calls skip Gson until clearCache nulls it.
     */
    fun getSortedChannelOrganization(): ChannelOrganization? {
        if (Lorsanix.channelOrganizationAlt != null) return Lorsanix.channelOrganizationAlt
        // A missing key leaves the static cache null, so each later call reads preferences again.
        val organizationJson = prefs.getString(KEY_PR_SORTED, null) ?: return null
        // The cached instance is shared. getChannelOrganization() stores the same object in
        // Lorsanix.channelOrganization.
        Lorsanix.channelOrganizationAlt = Gson().fromJson(organizationJson, ChannelOrganization::class.java)
        return Lorsanix.channelOrganizationAlt
    }

    /**
     * This is a second cache level above getSortedChannelOrganization. If that returns null, this
     * cache stays null too and is retried on the next call.
     */
    fun getChannelOrganization(): ChannelOrganization? {
        if (Lorsanix.channelOrganization != null) return Lorsanix.channelOrganization
        Lorsanix.channelOrganization = getSortedChannelOrganization()
        return Lorsanix.channelOrganization
    }

    // Non-random contents (ordered ones sorted, then unordered ones), followed by the random ones shuffled
    fun arrangeContents(list: List<ChannelOrganization.Content>): List<ChannelOrganization.Content> {
        val list1 = arrayListOf<ChannelOrganization.Content>()
        // A null random counts as non-random here. sortedBy is stable, so equal orders keep their
        // input order. For example, [A random, B order 2, C no order, D order 1] becomes [D, B, C,
        // A]. The random items are shuffled, so they come out in a different order from call to
        // call.
        val list2 = list.filter { item -> item.random != true }
        list1.addAll(list2.filter { item -> item.order != null }
            .sortedBy { it.order })
        list1.addAll(list2.filter { item -> item.order == null })
        val list3 = arrayListOf<ChannelOrganization.Content>()
        list3.addAll(list.filter { item -> item.random == true })
        list3.shuffle()
        list1.addAll(list3)
        return list1
    }

    // Reorders the contents so that the ones not in the viewing history come before the watched ones
    fun applyViewingHistory(item: ChannelOrganization.Item, history: ViewingHistory): ChannelOrganization.Item {
        // In the multiselection branch only the random contents are split by history, into
        // unwatched random and then watched random. Non-random contents ignore history, and
        // nothing is shuffled. For example, N1(order 1), R1(random, order 2, watched), R2(random,
        // order 3) becomes [N1, R2, R1].
        val contents = when (item.organization_type) {
            CHANNEL_TYPE_MULTISELECTION -> {
                // Null contents stay null in the returned item.
                item.contents?.let { contents ->
                    val list = arrayListOf<ChannelOrganization.Content>()
                    contents.filter { it.random != true }.let { list1 ->
                        list.addAll(list1.filter { item -> item.order != null }
                            .sortedBy { it.order })
                        list.addAll(list1.filter { item -> item.order == null })
                    }
                    contents.filter { it.random == true }.let { list2 ->
                        list.addAll(list2.filter { !history.history.containsKey(it.content_id) }.let { list3 ->
                            arrayListOf<ChannelOrganization.Content>().apply {
                                addAll(list3.filter { it.order != null }
                                    .sortedBy { it.order })
                                addAll(list3.filter { it.order == null })
                            }
                        })
                        list.addAll(list2.filter { history.history.containsKey(it.content_id) }.let { list3 ->
                            arrayListOf<ChannelOrganization.Content>().apply {
                                addAll(list3.filter { it.order != null }
                                    .sortedBy { it.order })
                                addAll(list3.filter { it.order == null })
                            }
                        })
                    }
                    // Returns a read-only copy of the built list.
                    list.toList()
                }
            }
            else -> {
                // Here all contents are split by history first, and each half goes through
                // arrangeContents, so random items are shuffled within their half. For example,
                // watched A(order 1) and unwatched B(order 2) become [B, A].
                item.contents?.let { contents ->
                    arrayListOf<ChannelOrganization.Content>().apply {
                        addAll(contents.filter {
                            !history.history.containsKey(it.content_id)
                        }.let { arrangeContents(it) }
                        )
                        addAll(contents.filter {
                            history.history.containsKey(it.content_id)
                        }.let { arrangeContents(it) }
                        )
                    }
                }
            }
        }
        // Returns a new Item and leaves the item passed in unchanged.
        return ChannelOrganization.Item(
            channel_id = item.channel_id,
            channel_name = item.channel_name,
            icon = item.icon,
            organization_type = item.organization_type,
            badged = item.badged,
            contents = contents
        )
    }

    fun saveOttOrganization(organization: OttOrganization) {
        // The static map is cleared after the write, so the next getOttOrganizationMap call
        // rebuilds it from this JSON.
        prefs.edit().putString(KEY_OTT, Gson().toJson(organization)).apply()
        Lorsanix.ottOrganizations = null
    }

    fun getOttOrganizationMap(): Map<String, OttOrganization.Item>? {
        if (Lorsanix.ottOrganizations != null) return Lorsanix.ottOrganizations
        val organization = prefs.getString(KEY_OTT, null)
            ?.let { Gson().fromJson(it, OttOrganization::class.java) }
        // Items with a null tag are skipped. When two items share a tag, the later one replaces
        // the earlier one. If JSON exists but no item has a tag, the result is an empty map rather
        // than null.
        organization?.filter { it.tag != null }?.let {
            Lorsanix.ottOrganizations = mutableMapOf()
            it.forEach { item ->
                Lorsanix.ottOrganizations?.put(item.tag ?: "", item)
            }
        }
        return Lorsanix.ottOrganizations
    }

    fun saveHomeOrganization(organization: HomeOrganization) {
        prefs.edit().putString(KEY_HOME, Gson().toJson(organization)).apply()
        // The instance passed in becomes the in-memory value. The stored JSON is a snapshot taken
        // at this call, so later changes to the object are seen by getHomeOrganization but are not
        // saved.
        Lorsanix.homeOrganization = organization
    }

    fun getHomeOrganization(): HomeOrganization? {
        if (Lorsanix.homeOrganization != null) return Lorsanix.homeOrganization
        val organizationJson = prefs.getString(KEY_HOME, null)
        // With no JSON this stays null, and preferences are read again on the next call.
        Lorsanix.homeOrganization = organizationJson
                ?.let { Gson().fromJson(it, HomeOrganization::class.java) }
        return Lorsanix.homeOrganization
    }

    fun getRecommendOrganization(): RecommendOrganization? {
        // Unlike the organization getters, this and the getters below keep no in-memory copy and
        // parse the stored JSON on every call.
        val recommendOrganizationJson = prefs.getString(KEY_RECOMMEND_ORGANIZATION, null) ?: return null
        return Gson().fromJson(recommendOrganizationJson, RecommendOrganization::class.java)
    }

    fun getNotice(): Notice? {
        val noticeJson = prefs.getString(KEY_NOTICE, null) ?: return null
        return Gson().fromJson(noticeJson, Notice::class.java)
    }

    fun getSearch(): Search? {
        val searchJson = prefs.getString(KEY_SEARCH, null) ?: return null
        return Gson().fromJson(searchJson, Search::class.java)
    }

    fun getCampaign(): Campaign? {
        val campaignJson = prefs.getString(KEY_CAMPAIGN, null) ?: return null
        return Gson().fromJson(campaignJson, Campaign::class.java)
    }

    fun saveCpNotice(notice: CpNotice) {
        prefs.edit().putString(KEY_CP_NOTICE, Gson().toJson(notice)).apply()
    }

    fun getCpNotice(): CpNotice? {
        val noticeJson = prefs.getString(KEY_CP_NOTICE, null) ?: return null
        return Gson().fromJson(noticeJson, CpNotice::class.java)
    }

    fun saveCurriculum(curriculum: Curriculum) {
        prefs.edit().putString(KEY_CURRICULUM, Gson().toJson(curriculum)).apply()
    }

    fun getCurriculum(): Curriculum? {
        val curriculumJson = prefs.getString(KEY_CURRICULUM, null) ?: return null
        return Gson().fromJson(curriculumJson, Curriculum::class.java)
    }

    suspend fun findCourse(courseId: Int): Curriculum.Course? {
        var flag = false
        var course: Curriculum.Course? = null
        // Each call parses a fresh Curriculum, so the courseContents set here exist only on the
        // returned object and are never saved. If several courses share courseId and fall within
        // their period, the last one wins. A matching course outside its period gives null.
        getCurriculum()?.forEach { item ->
            item.courses?.forEach { item1 ->
                if (item1.courseId == courseId) {
                    if (DateTimeUtils.isWithinPeriod(item1.startDate, item1.endDate, false)) {
                        item1.courseContents = DBRepository().getCourseContents(
                            item.curriculumLevel, item.curriculumTag, item1.courseTag) // 対象コースのコンテンツをセットする
                        course = item1
                    }
                    flag = true
                }
            }
        }
        return course
    }

    suspend fun getCurriculumsWithContentTag(curriculumTag: String?): List<Curriculum.Item> {
        // The argument is compared with curriculumLevel. A null or empty argument matches every
        // item. Every item's courses are first reduced to those within their period, and only the
        // items that match load contents from DBRepository and are returned. A matching item with
        // null courses is still added.
        return arrayListOf<Curriculum.Item>().apply {
            getCurriculum()?.forEach { item ->
                item.courses = item.courses?.let { courses ->
                    arrayListOf<Curriculum.Course>().apply {
                        courses.forEach { course ->
                            if (DateTimeUtils.isWithinPeriod(course.startDate, course.endDate, false)) {
                                add(course)
                            }
                        }
                    }
                }
                item.courses?.forEach { course ->
                    if (curriculumTag.isNullOrEmpty() || curriculumTag == item.curriculumLevel) {
                        course.courseContents = DBRepository().getCourseContents(
                            item.curriculumLevel, item.curriculumTag, course.courseTag) // 配下のコースのコンテンツをセットする
                    }
                }
                if (curriculumTag.isNullOrEmpty() || curriculumTag == item.curriculumLevel) {
                    add(item)
                }
            }
        }
    }

    // Stores the default domains together with the received ones, without duplicates
    fun saveDomain(domain: Domain) {
        // mutableSetOf keeps insertion order, so the defaults come first, then the received
        // domains in their order, without repeats. For example, receiving [mobile.example,
        // x.example] stores the three defaults followed by x.example. A null list stores only the
        // defaults.
        val list = mutableSetOf<String>()
        list.addAll(DEFAULT_DOMAINS)
        domain.list?.let { list.addAll(it) }
        prefs.edit().putString(KEY_DOMAIN, Gson().toJson(Domain(list = list.toList()))).apply()
    }

    /**
     * Never returns null. When nothing has been saved it returns the defaults without writing
     * them.
     */
    fun getDomain(): Domain {
        val domainJson = prefs.getString(KEY_DOMAIN, null)
            ?: return Domain(list = DEFAULT_DOMAINS)
        return Gson().fromJson(domainJson, Domain::class.java)
    }

    fun indexOfChannel(channelId: Int): Int {
        // mapIndexed is inline, so the return inside the lambda leaves indexOfChannel with the
        // first matching position. The result is -1 when nothing matches or no organization is
        // cached.
        getChannelOrganization()?.mapIndexed { index, item ->
            if (item.channel_id == channelId) return index
        }
        return -1
    }

    /**
     * Reading each value as a side effect fills the Lorsanix caches for the channel and home
     * organizations. The OTT and recommend organizations are not checked.
     */
    fun isDataReady(): Boolean {
        // Checks stop at the first missing value, so the getters after it are not called and their
        // caches stay unfilled. For example, a missing version leaves Lorsanix.channelOrganization
        // unset.
        if (getVersion() == null) return false
        if (getChannelOrganization() == null) return false
        if (getHomeOrganization() == null) return false
        if (getDomain() == null) return false
        if (getNotice() == null) return false
        if (getSearch() == null) return false
        if (getCampaign() == null) return false
        if (getCpNotice() == null) return false
        if (getCurriculum() == null) return false
        return true
    }

    companion object {
        /**
         * These strings are the preference key names. Changing one leaves data already stored
         * under the old name unread.
         */
        const val KEY_VERSION = "KEY_VERSION"
        const val KEY_PR = "KEY_PR"
        const val KEY_PR_SORTED = "KEY_PR_SORTED"
        const val KEY_HOME = "KEY_HOME"
        const val KEY_DOMAIN = "KEY_DOMAIN"
        const val KEY_NOTICE = "KEY_NOTICE"
        const val KEY_SEARCH = "KEY_SEARCH"
        const val KEY_CAMPAIGN = "KEY_CAMPAIGN"
        const val KEY_CP_NOTICE = "KEY_CP_NOTICE"
        const val KEY_CURRICULUM = "KEY_CURRICULUM"
        const val KEY_OTT = "KEY_OTT"
        const val KEY_RECOMMEND_ORGANIZATION = "KEY_RECOMMEND_ORGANIZATION"
        /**
         * This organization_type value selects the multiselection branches in
         * saveChannelOrganization and applyViewingHistory.
         */
        const val CHANNEL_TYPE_MULTISELECTION = 1
        /**
         * saveDomain merges these defaults with the received domains, and getDomain returns them
         * when nothing has been stored.
         */
        private val DEFAULT_DOMAINS = listOf("portal.example", "mobile.example", "telecom.example")
    }
}
