/*
 * Checks how LolaLoginHelper gets a track id from the ApiStandIn server. The first call fetches an
 * id and stores it in SettingRepository, and later calls return the stored id. A stored logged-in
 * flag with no tokens behind it is cleared, and a new id is fetched.
 */
package app.login

import app.repository.SettingRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiStandIn

@RunWith(RobolectricTestRunner::class)
class LolaLoginHelperTest {
    private lateinit var server: ApiStandIn

    @Before
    fun start() {
        server = ApiStandIn().start()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aTrackIdIsFetchedOnceAndKept() = runBlocking {
        val first = LolaLoginHelper.getInstance().getTrackId()
        assertTrue(first.isNotEmpty())
        assertEquals(first, SettingRepository().getTrackId())
        // A second call must give back the same id as the first.
        assertEquals(first, LolaLoginHelper.getInstance().getTrackId())
    }

    @Test
    fun aLoginWithoutTokensIsDroppedAndANewTrackIdFetched() = runBlocking {
        val old = LolaLoginHelper.getInstance().getTrackId()
        // Marked logged in, but the sign-in service holds no refresh token (it refuses every login).
        SettingRepository().prefs.edit().putBoolean("KEY_LOGGED", true).commit()

        val renewed = LolaLoginHelper.getInstance().getTrackId()
        assertNotEquals(old, renewed)
        // Reading with a default of true makes the check fail if the key were simply removed, so
        // the helper must have written false.
        assertFalse(SettingRepository().prefs.getBoolean("KEY_LOGGED", true))
    }
}
