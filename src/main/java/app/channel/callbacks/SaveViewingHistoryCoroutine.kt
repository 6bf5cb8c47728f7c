/*
 * Persists viewing history, then recommended contents, each through a new SettingRepository
 * instance.
 */
package app.channel.callbacks

import app.repository.SettingRepository

class SaveViewingHistoryCoroutine {
    suspend fun run() {
        SettingRepository().saveViewingHistory()
        SettingRepository().saveRecommendContents()
    }
}
