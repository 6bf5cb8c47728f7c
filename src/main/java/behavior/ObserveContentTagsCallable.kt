package behavior

/** The work scheduler that BehaviorCounters hands the stored contexts to. */
interface ObserveContentTagsCallable
