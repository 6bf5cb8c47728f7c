/*
 * Loads a WebVTT thumbnail track and turns it into a ThumbnailProvider for the player model.
 * Construction at once launches a coroutine on the given scope. Paths starting with /data are read
 * from a local file, and any other URL is fetched through SubtitleRequest, whose MetadataListener
 * resumes the coroutine and may set failed. The text is scanned line by line: a time-range line
 * opens a new ThumbnailSprite cue, and a following #xywh line fills that cue's sprite rectangle
 * and image URL. On success the model gets the provider and isStarted becomes true; on failure or
 * empty text isStarted becomes false.
 */
package thumbnail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import playback.SubtitleRequest
import player.PlaybackAdapter
import player.PaaSModel
import java.io.File
import kotlin.coroutines.resume

class ThumbnailMetadataFetcher(
    ioScope: CoroutineScope,
    url: String,
    private val callback: Callback
) {

    /**
     * MetadataListener sets this before it resumes the coroutine with an empty string, so the
     * value is already set when the result is checked after the suspension.
     */
    var failed = false
    private val parser = VttParser(url)

    interface Callback

    init {
        ioScope.launch {
            val response = if (url.startsWith("/data")) {
                suspendCancellableCoroutine<String> { continuation ->
                    File(url).bufferedReader().use { continuation.resume(it.readText()) }
                }
            } else {
                suspendCancellableCoroutine { continuation ->
                    SubtitleRequest(url).also {
                        it.addListener(MetadataListener(continuation, this@ThumbnailMetadataFetcher))
                    }.start()
                }
            }
            if (!failed && response.isNotEmpty()) {
                val lines = response.reader().readLines()
                for (line in lines) {
                    if (VttParser.timeRangePattern.containsMatchIn(line)) {
                        val sprite = ThumbnailSprite()
                        sprite.startTime = VttParser.parseTimestamp(line.substringBefore("-->").trim()!!)
                        sprite.endTime = VttParser.parseTimestamp(line.substringAfter("-->").trim()!!)
                        parser.cues.add(sprite)
                    } else if (VttParser.spritePattern.containsMatchIn(line)) {
                        // A sprite line with no earlier time-range line has no cue to fill and is
                        // skipped. So is a line whose last four comma-separated values are not all
                        // integers.
                        val thumbnail = parser.cues.lastOrNull() ?: continue
                        val segments = line.substringAfterLast("=").split(",")
                        val x = segments.getOrNull(0)?.toIntOrNull() ?: continue
                        val y = segments.getOrNull(1)?.toIntOrNull() ?: continue
                        val width = segments.getOrNull(2)?.toIntOrNull() ?: continue
                        val height = segments.getOrNull(3)?.toIntOrNull() ?: continue
                        thumbnail.spriteX = x
                        thumbnail.spriteY = y
                        thumbnail.spriteWidth = width
                        thumbnail.spriteHeight = height
                        // The sprite's file name is resolved against the track's directory. For a
                        // track at a/b/thumbs.vtt, the line sprite1.jpg#xywh=0,0,160,90 gives
                        // a/b/sprite1.jpg.
                        thumbnail.spriteUrl = VttParser.THUMBNAIL_URL_PREFIX + "/" + line.substringBefore("#")
                    }
                }
                val model = (callback as PlaybackAdapter).target as PaaSModel
                model.playbackStatus = ThumbnailProvider(model.context, parser.cues)
                model.isStarted = true
            } else {
                ((callback as PlaybackAdapter).target as PaaSModel).isStarted = false
            }
        }
    }
}
