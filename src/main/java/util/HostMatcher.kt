package util

/** The white-list check of the in-app web screens. */
object HostMatcher {
    /** True when [host] is [domain] or one of its subdomains, ignoring case. */
    @JvmStatic
    fun matchesDomain(host: String?, domain: String?): Boolean {
        if (host.isNullOrEmpty() || domain.isNullOrEmpty()) return false
        return host.equals(domain, true) || host.endsWith(".$domain", true)
    }
}
