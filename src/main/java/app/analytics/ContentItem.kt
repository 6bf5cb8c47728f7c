package app.analytics

/**
 * The item side of an event: its id with its values, a status, or an action with its pairs.
 */
sealed class ContentItem {
    class EventItemData(val id: String, val name: Map<String, Any?>) : ContentItem() {
        constructor(id: String, name: List<Pair<String, Any?>>) : this(id, name.toMap())
    }

    class ButtonStatusParam(val name: String, val value: String) : ContentItem()

    class Action(val name: String, val params: List<Pair<String, String>>) : ContentItem()
}
