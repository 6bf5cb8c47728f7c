package app.content.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only updateVersion can be reassigned after construction.
 */
@Entity(tableName = "setting")
data class Setting(
    @ColumnInfo(name = "update_version") @JvmField var updateVersion: String,
    @ColumnInfo(name = "origin_version") @JvmField val originVersion: String,
    @PrimaryKey
    @ColumnInfo(name = "id") @JvmField val settingId: Int,
    @ColumnInfo(name = "app_build_type") @JvmField val appBuildType: String
)
