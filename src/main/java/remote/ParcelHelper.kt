package remote

/** Shared parcel constant; reading `flag` loads the helper before a request is parcelled. */
object ParcelHelper {
    @JvmField
    val flag: Int = 0
}
