/*
 * Keeps user-chosen map points as one JSON list in shared preferences and offers location helpers
 * around them. Every read and write of that list holds the same lock, so addSpecifyPoint's
 * load-modify-save runs as one unit. hasFiveGTile converts a coordinate to a zoom-15 map tile and
 * checks the tile images of several sources, and getNeighborBounds returns eight surrounding
 * points.
 */
package app.confirmmode

import android.graphics.BitmapFactory
import android.graphics.Color
import app.api.ApiManager
import app.base.GuideConstants
import app.repository.SettingRepository
import com.au.lorsanix.model.MapInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan

object SpecifyPointStore {

    val tag = GuideConstants.emptyU

    object SpecifyPointOps {

        fun addSpecifyPoint(point: MapInfo.SpecifyPoint) {
            synchronized(lock) {
                val points = loadSpecifyPoints().toMutableList()

                // Points match only on exactly equal latitude and longitude; a match is replaced,
                // so adding the same coordinate twice keeps one entry.
                val index = points.indexOfFirst { it.latitude == point.latitude && it.longitude == point.longitude }
                if (index >= 0) {
                    points[index] = point
                } else { points.add(point) }

                saveSpecifyPoints(points as ArrayList<MapInfo.SpecifyPoint>)
            }
        }

        fun loadSpecifyPoints(): List<MapInfo.SpecifyPoint> {
            return synchronized(lock) {
                val type = object : TypeToken<List<MapInfo.SpecifyPoint>>() {}.type
                // A null parse result becomes an empty list.
                Gson().fromJson<List<MapInfo.SpecifyPoint>>(
                    SettingRepository().prefs.getString("KEY_MAP_SPECIFY_POINTS", "")!!,
                    type
                ) ?: emptyList()
            }
        }

        fun saveSpecifyPoints(specifyPoints: ArrayList<MapInfo.SpecifyPoint>) {
            synchronized(lock) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                SettingRepository().prefs
                    .edit().putString("KEY_MAP_SPECIFY_POINTS", Gson().toJson(specifyPoints))
                    .apply()
            }
        }

        fun hasFiveGTile(latitude: Double, longitude: Double): Boolean {
            // Web Mercator tile and pixel at zoom 15 that contain the point

            val tileSize = 256.0
            val maxZoom = 15
            val max = (1 shl maxZoom).toDouble()

            val latRad = PI * latitude / 180.0
            // At lat 0, lon 0: max = 32768, x = 16384 and y = 16384, giving tile (16384, 16384)
            // with the point at pixel (0, 0) of that tile.
            val x = max * ((longitude + 180.0) / 360.0)
            val y = (1.0 - ln(1 / cos(latRad) + tan(latRad)) / PI) / 2.0 * max

            val tileX = floor(x)
            val tileY = floor(y)

            val pointOnTile = MapInfo.TilePoint(
                xTile = tileX.toInt(),
                yTile = tileY.toInt(),
                xOnTile = floor(tileSize * (x - tileX)).toInt(),
                yOnTile = floor(tileSize * (y - tileY)).toInt()
            )

            val fiveGSrcList = listOf("5G_SUB6_4", "5G_SUB6", "5G_NR_35", "5G_NR_700")

            // any stops at the first source whose tile reports 5G, so later sources are not
            // fetched.
            return fiveGSrcList.any { src ->
                try {
                    val url = with(pointOnTile) { "$tag/api2/$src/15/$xTile/$yTile.png" }
                    // Blocking request, so the caller must not be on the main thread; any
                    // exception from the fetch, the decode or getPixel makes this source count as
                    // false.
                    val response = ApiManager().service.fetchRaw(url).execute()

                    val responseBody: ResponseBody? = if (response.isSuccessful) {
                        response.body()
                    } else {
                        null
                    }

                    // An unsuccessful response, or a body with zero or unknown (-1) length, is
                    // closed and treated as no coverage.
                    if ((responseBody?.contentLength() ?: 0L) <= 0L) {
                        responseBody?.close()
                        return@any false
                    }

                    val img = responseBody?.byteStream()?.use { stream ->
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = false
                        BitmapFactory.decodeStream(stream, null, options)
                    }

                    val pixel: Int? = img?.getPixel(pointOnTile.xOnTile, pointOnTile.yOnTile)
                    // A pixel counts as 5G when its blue channel is non-zero; a failed decode
                    // leaves img null and gives false.
                    val isFiveG = pixel != null && Color.blue(pixel) != 0

                    isFiveG
                } catch (ex: Throwable) {
                    false
                }
            }
        }

        fun getNeighborBounds(latitude: Double, longitude: Double): List<Pair<Double, Double>> {
            // Eight points around the location, roughly 1 km away in each direction

            val updatedLatitude = 0.0090133729745762
            // Degrees of longitude per 1 km at this latitude: 360000 over the parallel's
            // circumference in metres, about 0.00898 at the equator and about double at 60
            // degrees.
            val updatedLongitude = 360000 / (cos(PI * latitude / 180.0) * 6378137 * (2 * PI))

            val maxLatitude = latitude + updatedLatitude
            val minLatitude = latitude - updatedLatitude
            val maxLongitude = longitude + updatedLongitude
            val minLongitude = longitude - updatedLongitude

            // Order runs clockwise from the north-west corner: NW, N, NE, E, SE, S, SW, W.
            return listOf(
                maxLatitude to minLongitude,
                maxLatitude to longitude,
                maxLatitude to maxLongitude,
                latitude to maxLongitude,
                minLatitude to maxLongitude,
                minLatitude to longitude,
                minLatitude to minLongitude,
                latitude to minLongitude
            )
        }

        /**
         * Shared by load, save and add; synchronized is reentrant, so add can call the other two
         * while holding it.
         */
        val lock = Any()
    }
}
