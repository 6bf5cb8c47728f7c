/*
 * Keeps the app's content cache in a Room database held in the shared Lorsanix.database field. The
 * companion opens, reopens and closes that database, choosing one of two file names from the
 * confirm-mode setting, and holds the insert and availability logic the instance methods share.
 * Instance methods either replace all content and the setting row in one transaction, or page
 * through the contents API from the stored update version and merge each page. The read methods
 * filter results through isAvailable and sort them by start date and content id. Between
 * shutdownDatabase and reopenDatabase, methods that need the database fall back to empty lists,
 * null, false, a default Setting or the -31 message.
 */
package app.repository

import android.content.Context
import androidx.room.Room
import androidx.room.withTransaction
import app.api.ApiManager
import app.api.ErrorMessages
import app.confirmmode.DateTimeUtils
import app.content.dao.ContentDao
import app.content.model.Content2
import app.content.model.ContentItem
import app.content.model.ContentTag
import app.content.model.Setting
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.api.model.Contents
import com.au.lorsanix.api.model.Curriculum
import com.au.lorsanix.api.model.GetContents
import com.au.lorsanix.api.model.OttOrganization
import com.au.lorsanix.db.LorsanixDatabase

class DBRepository {
    /**
     * Thrown inside the update transaction to carry an API error message out; getAndUpdateContents
     * catches it on its own so that message is returned unchanged.
     */
    class RepositoryException(message: String) : Exception(message)
    companion object {
        // データベース再オープン
        fun reopenDatabase(context: Context) {
            // The old instance is closed before the new one is assigned. The confirm-mode file is
            // built empty, while the normal file is seeded from the bundled asset when the file
            // does not exist yet. Destructive migration drops stored data on a schema change that
            // has no migration.
            Lorsanix.database?.close()
            Lorsanix.database = if (SettingRepository().getConfirmModeStatus().confirmMode) {
                Room.databaseBuilder(
                    context,
                    LorsanixDatabase::class.java,
                    "aeonch_database_confirm.db"
                ).fallbackToDestructiveMigration().allowMainThreadQueries().build()
            } else {
                Room.databaseBuilder(
                    context,
                    LorsanixDatabase::class.java,
                    "aeonch_database.db"
                ).fallbackToDestructiveMigration().allowMainThreadQueries()
                    .createFromAsset("database/aeonch_database.db").build()
            }
        }
        // データベース終了
        fun shutdownDatabase() {
            // Once the field is null, every later access sees no database until reopenDatabase
            // runs.
            Lorsanix.database?.close()
            Lorsanix.database = null
        }

        // データベース挿入
        private suspend fun insertContents(dao: ContentDao, contents: Contents?) {
            // Null contents is treated as an empty list, and an entry without content_id is
            // skipped by the continue in the elvis.
            for(currentContent in contents ?: listOf()) {
                // Any stored row with the same id is deleted first, so a changed entry is
                // rewritten rather than duplicated.
                dao.loadContentWithTags(currentContent.content_id ?: continue)?.let {
                    dao.deleteContentItem(it.item)
                }
                // A deleted-flagged entry stops after the removal above, which is how a page takes
                // content away.
                if (currentContent.deleted == true) {
                    continue
                }
                dao.insertContentItem(ContentItem(
                    currentContent.content_id,
                    currentContent.player,
                    currentContent.enable,
                    currentContent.outer_contents,
                    currentContent.is_vertical,
                    currentContent.v_thumbnail,
                    currentContent.h_thumbnail,
                    currentContent.pr_top_background,
                    currentContent.pr_bottom_background,
                    currentContent.name,
                    currentContent.description,
                    currentContent.copyright,
                    currentContent.external_url,
                    currentContent.external_words,
                    currentContent.external_need_login,
                    currentContent.external_show,
                    currentContent.introduction_url,
                    currentContent.introduction_words,
                    currentContent.introduction_need_login,
                    currentContent.introduction_show,
                    currentContent.introduction_icon,
                    currentContent.start,
                    currentContent.end,
                    currentContent.provider,
                    currentContent.provider_id,
                    currentContent.background_color,
                    currentContent.video?.contents_id,
                    currentContent.video?.drm,
                    currentContent.video?.dash?.url,
                    currentContent.video?.dash?.low_quality_url,
                    currentContent.video?.hls?.url,
                    currentContent.video?.hls?.low_quality_url,
                    currentContent.lesson_status,
                    currentContent.play_time
                ))
                // Tags get 1-based positions from their list order, e.g. tags [a, b] become (id,
                // 1, a) and (id, 2, b).
                currentContent.tags?.forEachIndexed { index, tag ->
                    dao.insertContentTag(ContentTag(currentContent.content_id, index + 1, tag))
                }
            }
        }

        // コンテンツ存在チェック
        fun isAvailable(content: ContentItem): Boolean {
            // enable チェック
            if (content.enable != true) return false
            // 有効期間チェック
            if (!DateTimeUtils.isWithinPeriod(content.startDate, content.endDate, true)) return false
            // 除外プレイヤーのチェック（外部コンテンツは対象外）
            val excludePlayers = arrayListOf(10, 11, 12)
            // lastOrNull finds a match only when player is 10, 11 or 12 and the content is not
            // outer content. For example, player 11 with outerContents true gives null, so the
            // item stays available.
            return if (excludePlayers.lastOrNull {
                    (it == content.player) && (content.outerContents != true)
                } == null) {
                // 該当しない場合は true を返す、該当する場合は false を返す
                true
            } else {
                false
            }
        }

        // コンテンツ情報
        fun getValidContent(id: Int?): Content2? {
            // A null id returns null before the database is touched.
            val result = Lorsanix.database?.getDao()?.observeContentWithTags(id ?: return null)
            if (result != null && isAvailable(result.item)) {
                return result
            }
            return null
        }
    }

    // コンテンツ全削除と挿入
    fun closeDatabase(context: Context) {
        shutdownDatabase()
    }

    /**
     * Deletes the file of the mode in use (confirm mode keeps its own file); close it first.
     */
    fun deleteDatabase(context: Context) {
        // Only the file of the current mode is deleted, and the other mode's file stays on disk.
        context.deleteDatabase(
            if (SettingRepository().getConfirmModeStatus().confirmMode) "aeonch_database_confirm.db" else "aeonch_database.db"
        )
    }

    /**
     * Returns false when no database is open or when anything inside the transaction throws, in
     * which case withTransaction rolls back and the old content and setting remain.
     */
    suspend fun deleteAndInsertContents(contents: Contents?, setting: Setting): Boolean {
        val app = Lorsanix.instance
        val database = Lorsanix.database ?: return false
        val dao = database.getDao()
        try {
            database.withTransaction {
                // Because the table is cleared first, the per-item delete in insertContents finds
                // nothing, and deleted-flagged entries are simply not inserted.
                dao.deleteAllContent()
                insertContents(dao, contents)
                dao.insertOrReplace(setting)
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    // コンテンツ差分更新
    suspend fun getAndUpdateContents(): String? {
        // データベース
        val database = Lorsanix.database ?: return String.format("通信に失敗しました。(%d)\n通信環境を確認してアプリを再起動してください。", -31)
        val dao = database.getDao()
        try {
            // 設定情報
            val setting = getSetting()
            // ビルドタイプ
            if (setting.appBuildType != "product") {
                // A non-product build type returns this message without calling the API.
                return "データベースが不正です。"
            }
            database.withTransaction {
                var lastUpdateVersion: String? = null
                var next: Int = 0
                while (true) {
                    // API リクエスト
                    val result = ApiManager().getContents(sendData = GetContents.Request(version = setting.updateVersion, next = next))
                    // Resetting next to 0 makes an error-free response without data end the loop
                    // instead of repeating the previous page.
                    next = 0
                    if (result is ErrorMessages.Result2.Success) {
                        val data = result.data
                        if (data != null) {
                            // A page whose version.to is null or empty is not inserted, but its
                            // next value can still continue the paging.
                            if (!(data.version?.to.isNullOrEmpty())) {
                                insertContents(dao, data.contents)
                                // Keeps the last non-empty version.to seen; pages returning "5"
                                // and then "" leave "5".
                                lastUpdateVersion = data.version?.to
                            }
                            next = data.next ?: 0
                        }
                    } else if (result is ErrorMessages.Result2.Error) {
                        // Throwing inside withTransaction rolls back pages already inserted, and
                        // the catch below returns this message.
                        throw RepositoryException(result.message)
                    }
                    if (next == 0) {
                        break
                    }
                }
                // The setting is saved only when some page carried a version, so a run with no
                // versioned page leaves updateVersion unchanged for the next call.
                lastUpdateVersion?.let {
                    if (it.isNotEmpty()) {
                        setting.updateVersion = it
                        dao.insertOrReplace(setting)
                    }
                }
            }
        } catch (e: RepositoryException) {
            return e.message
        } catch (e: Exception) {
            // Any other failure returns the -32 message, while null below means success.
            return String.format("通信に失敗しました。(%d)\n通信環境を確認してアプリを再起動してください。", -32)
        }
        return null
    }

    suspend fun getOttTagContents(ottItem: OttOrganization.Item): List<Content2>{
        val contentList: ArrayList<Content2> = arrayListOf<Content2>()
        val database = Lorsanix.database ?: return contentList
        // タグが一致し、表示可能なピックアップのみ残す
        val pickUp = getContent(id = ottItem.pick_up, false).let {
            if (it != null && (it.tags.find { tag -> tag.name == ottItem.tag } != null) &&
                isAvailable(it.item) && !it.item.hThumbnail.isNullOrEmpty()) return@let it
            return@let null
        }
        database.getDao().replaceContent().forEach { item ->
            if ( (item.tags.find { it.name == ottItem.tag } != null) && isAvailable(item.item) && !item.item.hThumbnail.isNullOrEmpty()) {
                // ピックアップと同じコンテンツは除外
                if (pickUp != null && item.item.contentId == pickUp.item.contentId){ return@forEach }
                // Only tagged, available items with a non-empty hThumbnail are collected; the
                // pick-up is skipped above so it is not listed twice.
                contentList.add(item)
            }
        }
        // The order is random on each call. The pick-up is inserted after shuffling, so it always
        // comes first.
        contentList.shuffle()

        // ピックアップを先頭に追加
        if (pickUp != null) {
            contentList.add(0, pickUp)
        }

        // Caps the result at 101 entries, with the pick-up counting toward the cap.
        return contentList.take(101)
    }

    suspend fun getContent(id: Int?, ignoreAvailability: Boolean): Content2? {
        val result = Lorsanix.database?.getDao()?.loadContentWithTags(id ?: return null)
        // With ignoreAvailability true, disabled or out-of-period rows are still returned.
        if (ignoreAvailability) {
            return result
        }
        if (result != null && isAvailable(result.item)) {
            return result
        }
        return null
    }

    suspend fun getCourseContents(
        sortType: String?,
        filterType: String?,
        searchWord: String?
    ): List<Curriculum.CourseContent> {
        val courseContents: ArrayList<Curriculum.CourseContent> = arrayListOf<Curriculum.CourseContent>()
        val database = Lorsanix.database ?: return courseContents
        // A new SettingRepository is made for each item, and lessonStatus is null when the viewing
        // history has no entry for that content id.
        database.getDao().saveContentSnapshot(sortType, filterType, searchWord).forEach { item ->
            courseContents.add(Curriculum.CourseContent(
                item = item.item,
                tags = item.tags,
                lessonStatus = SettingRepository().getViewingHistory()?.history?.get(item.item.contentId)?.lessonStatus,
                isFavorite = SettingRepository().isFavoriteContent(item.item.contentId)
            ))
        }

        // This replaces whatever order the DAO returned with start date, then content id; sortType
        // only reaches the DAO query.
        courseContents.sortWith(compareBy<Curriculum.CourseContent> { it.item.startDate }.thenBy { it.item.contentId })
        return courseContents
    }

    suspend fun getSetting(): Setting {
        // Without a database or a stored setting, a default with empty strings, 1 and build type
        // "product" is returned, so the build check in getAndUpdateContents passes.
        return Lorsanix.database?.getDao()?.getSetting() ?: Setting(
            "",
            "",
            1,
            "product"
        )
    }

    suspend fun getViewableContents(searchWord: String?): List<Content2> {
        val contentList: ArrayList<Content2> = arrayListOf<Content2>()
        val database = Lorsanix.database ?: return contentList
        // A null searchWord returns an empty list without querying.
        database.getDao().replaceTagsForContent(searchWord ?: return contentList).forEach { item ->
            if (isAvailable(item.item)) {
                contentList.add(item)
            }
        }
        contentList.sortWith(compareBy<Content2> { it.item.startDate }.thenBy { it.item.contentId })
        return contentList.toList()
    }
}
