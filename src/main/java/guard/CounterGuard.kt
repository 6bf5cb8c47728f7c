package guard

/** The guard around the event store that BehaviorCounters works under. */
interface CounterGuard
