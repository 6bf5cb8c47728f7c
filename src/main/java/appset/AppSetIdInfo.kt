package appset

/** An app set ID and its scope (SCOPE_APP: this app only; SCOPE_DEVELOPER: the developer's apps). */
class AppSetIdInfo(val id: String, val scope: Int) {
    companion object {
        const val SCOPE_APP = 1
        const val SCOPE_DEVELOPER = 2
    }
}
