package scheduling

/** One Priority's delays (in milliseconds) and device conditions; made by its Builder. */
class ConfigValueImpl(
    override val delta: Long,
    override val maxAllowedDelay: Long,
    override val flags: Set<SchedulerConfig.Flag>
) : SchedulerConfig.ConfigValue {

    class Builder {
        var delta: Long? = null
        var maxAllowedDelay: Long? = null
        var flags: Set<SchedulerConfig.Flag>? = null

        /** Every property must be set; a missing one is named in the exception. */
        fun build(): ConfigValueImpl {
            val missing = listOfNotNull(
                "delta".takeIf { delta == null },
                "maxAllowedDelay".takeIf { maxAllowedDelay == null },
                "flags".takeIf { flags == null }
            )
            if (missing.isNotEmpty()) {
                throw IllegalStateException("Missing required properties: " + missing.joinToString(" "))
            }
            return ConfigValueImpl(delta!!, maxAllowedDelay!!, flags!!)
        }
    }
}
