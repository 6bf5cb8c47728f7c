package player

/** Gives a playback session the model that plays what it assembles; the model may not exist yet. */
class PlayerHolder(var model: PaaSModel? = null)
