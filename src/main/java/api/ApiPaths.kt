package api

/** Path segments shared by the PaaS playback requests. */
object ApiPaths {
    /** The segment after "playback/" that names this player's session; set before any request is built. */
    var session: String = ""
}
