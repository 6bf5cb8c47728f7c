package app.event

/** Posted when the user changes a setting. */
class SettingChangedEvent
