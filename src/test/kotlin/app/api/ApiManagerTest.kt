/*
 * Runs ApiManager and RecommendManager against an ApiStandIn server, which is started fresh before
 * each test and stopped after it, and checks the results they return. Successful answers come back
 * as Result2.Success or ServiceFactory.ApiResult.Success. A refused key and a 503 answer come back
 * as Result2.Error, carrying the HTTP status and the text that ErrorMessages gives for that
 * status. The API key is a mutable field on ApiService.ApiClient that every ApiManager shares, so
 * a test that changes it must put it back.
 */
package app.api

import app.api.ErrorMessages.Result2
import app.network2.RecommendManager
import app.network2.ServiceFactory
import com.au.lorsanix.api.model.SearchKeyword
import com.au.lorsanix.recommend.model.RecommendLogs
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiStandIn

@RunWith(RobolectricTestRunner::class)
class ApiManagerTest {
    private lateinit var server: ApiStandIn

    @Before
    fun start() {
        server = ApiStandIn().start()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun versionAndKeywordSearchComeFromTheServer() = runBlocking {
        val version = ApiManager().getVersion() as Result2.Success
        assertEquals("1.0.0", version.data.app?.android?.forceVersion)

        val hits = ApiManager().searchKeyword(SearchKeyword.Request("cook", "20260301000000")) as Result2.Success
        assertTrue(hits.data.isNotEmpty())
        // The hits must be numbered by order from 1 with no gaps, in list order: three hits must
        // carry orders [1, 2, 3].
        assertEquals((1..hits.data.size).toList(), hits.data.map { it.order })
    }

    @Test
    fun refusedKeyAndMaintenanceBecomeErrors() = runBlocking {
        // The key is saved here and restored in finally, even when the cast or an assertion fails.
        // Without that, later requests in this test and in other tests would go out with the wrong
        // key.
        val key = ApiService.ApiClient.apiKey
        ApiService.ApiClient.apiKey = "wrong"
        try {
            val refused = ApiManager().searchKeyword(SearchKeyword.Request("cook", "20260301000000")) as Result2.Error
            assertEquals(403, refused.code)
        } finally {
            ApiService.ApiClient.apiKey = key
        }
        // failWith makes the server answer with status 503. The server is rebuilt in start, so
        // this setting does not carry into other tests.
        server.failWith = 503
        val maintenance = ApiManager().getVersion() as Result2.Error
        assertEquals(503, maintenance.code)
        assertEquals(ErrorMessages().errorMessage(503), maintenance.message)
    }

    @Test
    fun recommendationLogsArePostedToTheLogHost() = runBlocking {
        val logs = RecommendLogs(mutableListOf(RecommendLogs.Payload(action = "play", operation_data = RecommendLogs.OperationData(content_id = 1002))))
        val result = RecommendManager().sendLogs(logs)

        assertTrue(result.toString(), result is ServiceFactory.ApiResult.Success)
        // The server keeps each body posted to the log host as a raw string. single() also checks
        // that exactly one post was made and that it held exactly one payload.
        val sent = JsonParser.parseString(server.recommendLogs.single()).asJsonObject.getAsJsonArray("payload").single().asJsonObject
        assertEquals("play", sent.get("action").asString)
        assertEquals(1002, sent.getAsJsonObject("operation_data").get("content_id").asInt)
    }
}
