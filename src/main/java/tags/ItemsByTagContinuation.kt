package tags

/** The event store that BehaviorCounters reads its contexts from. */
interface ItemsByTagContinuation
