package remote

/** A client bound to a remote service; `service` is the ServiceProxy of that service. */
class ServiceClient(val service: Any?)
