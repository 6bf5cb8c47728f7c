package app.event

/** Posted on each resume so that recommendations are fetched again. */
class RecommendRefreshEvent
