/*
 * Starts a new session, turns its result into a playback token, copies that token's license id
 * onto the content bundle and posts the bundle as a RESTART success.
 */
package app.paas.usecase

import com.pritatia.android.paas.internal.common.api.data.converter.DataConverter

internal class RestartSessionTask(private val useCase: PaaSBaseUseCase, private val contentId: String, private val token: String?) {
    suspend fun run() {
        val playbackToken = DataConverter.toPlaybackToken(contentId, useCase.logTag, useCase.startPlaybackSession(contentId, useCase.logTag, token))
        // With a null contentBundle the license update is skipped and Success carries null data.
        useCase.contentBundle?.licenseId = playbackToken.licenseId
        useCase.postResponse(PaaSPlayerListener.PlaybackResult.Success(useCase.contentBundle, PaaSPlayerListener.RequestType.RESTART))
    }
}
