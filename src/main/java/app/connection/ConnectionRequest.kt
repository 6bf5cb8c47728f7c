package app.connection

/** A request over a ButtonEvent connection; its Callback is told when the request is answered. */
class ConnectionRequest {
    interface Callback
}
