package converter

import androidx.room.TypeConverter
import com.pritatia.android.ottfs.offline.model.Download

/**
 * Room type converter of the offline `download` table: the state column holds the enum's name.
 * app/offline/db/DownloadDaoImpl writes with fromEnumState and DownloadLiveData reads with
 * toEnumState.
 */
class Converter {
    @TypeConverter
    fun fromEnumState(state: Download.State?): String? = state?.name

    @TypeConverter
    fun toEnumState(value: String): Download.State = Download.State.valueOf(value)
}
