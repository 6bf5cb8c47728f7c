package scheduling

import time.Clock
import transport.Priority

/** A SchedulerConfig over a fixed clock and one ConfigValue for each Priority. */
class SchedulerConfigImpl(
    override val clock: Clock,
    override val values: Map<Priority, SchedulerConfig.ConfigValue>
) : SchedulerConfig()
