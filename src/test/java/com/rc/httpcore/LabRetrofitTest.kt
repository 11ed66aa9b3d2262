/*
 * Checks the HTTP layer against a local MockWebServer. Responses are queued in order, LabRetrofit
 * calls are run through RxJava's test observers, and the recorded requests are then checked for
 * path, body and headers. The tests cover mapping of codes other than 200 to exceptions, token
 * storage after login, the 401 broadcast, missing data, and empty bodies.
 */
package com.rc.httpcore

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.rc.httpcore.client.retrofit.LabRetrofit
import com.rc.httpcore.converter.NullOnEmptyConverterFactory
import com.rc.httpcore.exception.AICheckException
import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.request.CheckInAllReq
import com.rc.httpcore.vo.response.LabConfig
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

/** The rules of the HTTP layer, through LabRetrofit and its mappers, against a local HTTP server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LabRetrofitTest {

    /**
     * Each test instance has its own server, started in setUp and shut down in tearDown.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        // The base URL points at this test's server and is set before HttpClient.init.
        HttpConfig.API_BASE_URL = server.url("/labSystem/").toString()
        HttpClient.init(RuntimeEnvironment.getApplication())
        // Starts without a token, which the login test relies on when it checks that its first
        // request has no authorization header.
        HttpClient.setToken(null)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * MockWebServer answers queued responses in the order they were added, one per request.
     */
    private fun answer(json: String) = server.enqueue(MockResponse().setBody(json))

    @Test
    fun aCodeOtherThan200BecomesNetExceptionWithCodeAndMessage() {
        answer("""{"code":"500","msg":"实验室不存在"}""")
        LabRetrofit().labIntro("9").test().await()
            .assertError { it is NetException && it.code == "500" && it.message == "实验室不存在" }
        // labIntro sends its argument as the labId query parameter.
        assertEquals("/labSystem/base/app/board/labIntro?labId=9", server.takeRequest().path)
    }

    @Test
    fun checkInAllFailingCarriesItsCodeAndData() {
        answer("""{"code":"300","msg":"未佩戴手套","data":"3"}""")
        val req = CheckInAllReq().apply {
            // A real three-byte file, because the request uploads it as a multipart part.
            file = File.createTempFile("face", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            id = "7"
        }
        LabRetrofit().checkInAll(false, req).test().await()
            .assertError { it is AICheckException && it.code == "300" && it.data == "3" && it.message == "未佩戴手套" }
        val sent = server.takeRequest().body.readUtf8()
        // The multipart body must carry the id field and the file under its own name.
        assertTrue(sent.contains("name=\"id\"") && sent.contains("filename=\"${req.file.name}\""))
    }

    @Test
    fun loginStoresTheTokenThatLaterRequestsSend() {
        answer("""{"code":"200","msg":"","data":{"access_token":"tok-42"}}""")
        answer("""{"code":"200","msg":"","data":"<p>intro</p>"}""")
        // Two responses are queued in order: the login answer with the token, then the intro.
        LabRetrofit().authOneLogin().test().await().assertValue(true)
        LabRetrofit().labIntro("1").test().await().assertValue("<p>intro</p>")
        // takeRequest returns requests in arrival order: login goes out with no token, and the
        // later request sends the stored token.
        assertNull(server.takeRequest().getHeader("authorization"))
        assertEquals("tok-42", server.takeRequest().getHeader("authorization"))
    }

    @Test
    fun aSuccessWithoutDataIsAnError() {
        answer("""{"code":"200","msg":""}""")
        // A code of 200 with no data fails with NullPointerException instead of emitting a value.
        LabRetrofit().queryLabConfig("EBOARD_1").test().await().assertError(NullPointerException::class.java)
    }

    @Test
    fun code401SendsTheTokenExpiredBroadcast() {
        val context = RuntimeEnvironment.getApplication()
        var expired = 0
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                expired++
            }
        }, IntentFilter("com.rc.core.token_expired"))
        answer("""{"code":"401","msg":"token过期"}""")
        LabRetrofit().heartbeat("EBOARD_1").test().await().assertError(NetException::class.java)
        // LocalBroadcastManager delivers on the main looper, so the looper must run before the
        // count can be checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one broadcast is expected for one 401 answer.
        assertEquals(1, expired)
    }

    @Test
    fun anEmptyBodyBecomesNull() {
        // NullOnEmpty is registered before Gson, and this Retrofit is passed to the factory below
        // so non-empty bodies still reach a JSON converter.
        val retrofit = Retrofit.Builder().baseUrl(server.url("/"))
            .addConverterFactory(NullOnEmptyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create(Gson())).build()
        val converter = NullOnEmptyConverterFactory().responseBodyConverter(LabConfig::class.java, arrayOf(), retrofit)
        assertNull(converter.convert(ResponseBody.create(null, "")))
        // A non-empty body is parsed normally, here into a LabConfig with isStart "1".
        assertEquals("1", (converter.convert(ResponseBody.create(null, """{"isStart":"1"}""")) as LabConfig).isStart)
    }
}
