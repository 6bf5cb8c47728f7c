package castservice

/** A client connected to the Cast service (app.player3.PlayerEventHandler.accept). */
class CastClientImpl(private val service: CastServiceProxy) {
    fun getService(): CastServiceProxy = service
}
