package behavior

import guard.CounterGuard
import tags.ItemsByTagContinuation
import java.util.concurrent.Executor

/**
 * The work initializer that ThumbnailScrubber's factory role builds: the executor it runs on, the
 * event store whose contexts it schedules, the work scheduler and the guard of the store.
 */
class BehaviorCounters(
    val executor: Executor,
    val store: ItemsByTagContinuation,
    val scheduler: ObserveContentTagsCallable,
    val guard: CounterGuard
)
