package endroll

import player.PaaSModel

/**
 * Lets the end roll show once per arming: the presenter sets [canShow] on position updates while
 * [model] is READY and clears it when the end roll shows.
 */
class EndRollGate(val model: PaaSModel) {
    var canShow = false
}
