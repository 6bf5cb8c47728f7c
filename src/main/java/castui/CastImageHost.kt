package castui

/** A Cast UI part that shows a loaded image; told when the image is in place (DownloadManager2.onBitmapLoaded). */
interface CastImageHost {
    fun onImageLoaded()

    companion object {
        /** Read before each onImageLoaded call. */
        var state: Int = 0
    }
}
