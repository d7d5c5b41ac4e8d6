/*
 * Each test brings the app to a state through Host, then calls HTCApi or HttpManager directly and
 * checks what PlatformServer and JoloActivity hand back. The server is the one Host keeps for the
 * run, so uins and tokens carry over between tests.
 */
package com.game.jijiadazuozhan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.jolo.sdk.JoloActivity;
import com.sun.net.httpserver.HttpServer;
import com.veltevio.sdk.htcsdk.HTCApi;
import com.veltevio.sdk.https.base.HttpManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's public calls beside the app's: reLogin, the cert state, the wire format. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    @Test
    public void reLoginSignsInAgainWithANewChannelSession() throws Exception {
        Host host = Host.signedIn();
        HTCApi api = HTCApi.getInstance();
        String uin = api.getLoginUin(), token = api.getLoginToken(), session = api.getMapData("3rd_loginkey");
        int[] code = {-1};
        JoloActivity.realnameType = 1;
        // Born 20 years and one day ago, so the age the new sign-in reports is 20.
        JoloActivity.birth = LocalDate.now().minusYears(20).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        api.reLogin(host.main(), result -> code[0] = result.mErrCode);
        host.until(() -> code[0] == 0);
        assertNotEquals(session, api.getMapData("3rd_loginkey"));
        // PlatformServer maps the same channel account to the same uin every time but issues a
        // fresh token on each /login, so the token changes while the uin stays.
        assertNotEquals(token, api.getLoginToken());
        assertEquals(uin, api.getLoginUin());
        // the cert state is the new sign-in's
        api.queryCertInfo((c, isCert, age) -> code[0] = isCert ? age : -1);
        assertEquals(20, code[0]);
    }

    @Test
    public void certInfoComesFromTheLastChannelSignIn() throws Exception {
        Host host = Host.agreed();
        JoloActivity.realnameType = 1;
        // twenty years old tomorrow
        JoloActivity.birth = LocalDate.now().minusYears(20).plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        host.signIn();
        Object[] answer = new Object[3];
        HTCApi.getInstance().queryCertInfo((code, isCert, age) -> {
            answer[0] = code;
            answer[1] = isCert;
            answer[2] = age;
        });
        // The birth date is one day short of 20 years back, so the age is still 19.
        assertArrayEquals(new Object[]{0, true, 19}, answer);
        HTCApi.getInstance().openCertWindow(code -> answer[0] = code);
        assertEquals(1, answer[0]);
    }

    @Test
    public void httpManagerSpeaksTheWireFormat() throws Exception {
        Host.launch();
        byte[] report = "{\"count\":0}".getBytes(StandardCharsets.UTF_8);
        String url = Host.server.url() + "/report";
        byte[] reply = HttpManager.openUrl(url, report, "YOUR_APP_KEY");
        assertEquals(0, new JSONObject(new String(reply, StandardCharsets.UTF_8)).getInt("code"));
        // Decrypting with another key yields no JSON, so the handler answers 400 and openUrl gives
        // null.
        assertNull("non-200", HttpManager.openUrl(url, report, "another app's key"));
        assertNull("no connection", HttpManager.openUrl("http://127.0.0.1:1/report", report, "YOUR_APP_KEY"));

        // Port 0 lets the system pick a free port. This server answers any path with the single
        // byte '1' and does not use the wire format.
        HttpServer oneByte = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        oneByte.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write('1');
            exchange.close();
        });
        oneByte.start();
        try {
            assertArrayEquals(new byte[]{'1'},
                    HttpManager.openUrl("http://127.0.0.1:" + oneByte.getAddress().getPort(), report, "YOUR_APP_KEY"));
        } finally {
            // Stopped in finally so its port is freed even when the assertion fails.
            oneByte.stop(0);
        }
    }
}
