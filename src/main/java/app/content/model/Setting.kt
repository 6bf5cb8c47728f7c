package app.content.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only update_version can be reassigned after construction.
 */
@Entity(tableName = "setting")
data class Setting(
    var update_version: String,
    val origin_version: String,
    @PrimaryKey
    val id: Int,
    val app_build_type: String
)
