package event

/**
 * Base of the events that EventBusFactory carries; each subject is keyed by the event's class.
 */
abstract class BusEvent
