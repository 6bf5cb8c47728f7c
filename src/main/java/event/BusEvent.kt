package event

/**
 * Base type of the events posted on and observed from an EventBusFactory.
 */
abstract class BusEvent
