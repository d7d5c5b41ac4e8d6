/*
 * Drives MainActivity under Robolectric against a local PlatformServer, using the Host helper to
 * launch, agree and sign in. Each test takes a step, then checks the helper's records of opened
 * intents, loaded game URLs, toasts and the activity stack, waiting with until or pump for
 * main-looper work to finish. JoloActivity's static switches decide the channel's answers.
 */
package com.game.jijiadazuozhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jolo.sdk.JoloActivity;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.htcsdk.HTCApi;
import com.xm.jjdzz.htc.R;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import server.PlatformServer;

/** The app's jobs, from MainActivity's first launch to the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * A page order as pay receives it: item, amount, name, description and order id.
     */
    private static final String ORDER =
            "{\"item_id\":\"gem60\",\"money\":6,\"name\":\"Gems\",\"desc\":\"60 gems\",\"order_id\":\"o-1\"}";

    @Test
    public void agreementLinksOpenTheServiceTermsAndThePrivacyPolicy() throws Exception {
        Host host = Host.launch();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.userArgTv);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // The two spans must cover exactly the bracketed titles, with the service terms first.
        assertEquals("《服务协议》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());
        links[0].onClick(text);
        links[1].onClick(text);
        host.pump();
        // Clicking each link opens its URL, in click order.
        assertEquals(GameData.serviceUrl, host.opened.get(0).getDataString());
        assertEquals(GameData.priUrl, host.opened.get(1).getDataString());
    }

    @Test
    public void agreementIsRememberedAndALaterLaunchStartsAtOnce() throws Exception {
        Host.agreed();
        // Counted after the first agreement, so any dialog on the next launch would raise the
        // count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Host again = Host.launch();
        View start = again.main().findViewById(R.id.startBtn);
        again.until(() -> start.getVisibility() == View.VISIBLE);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void disagreeingClosesTheApp() throws Exception {
        // A fixed pid lets wasKilled check that this process was the one killed.
        ShadowProcess.setPid(4321);
        Host host = Host.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.notAgreeBtn).performClick();
        host.pump();
        assertTrue(host.stack.isEmpty());
        assertTrue(ShadowProcess.wasKilled(4321));
        // Declining must not store the agreement flag.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(GameData.LAUNCH_GAME_SP_NAME, 0)
                .getBoolean(GameData.LAUNCH_INIT_PROTOCOL_AGREE, false));
    }

    @Test
    public void signInLoadsTheGameForThePlatformUser() throws Exception {
        Host host = Host.signedIn();
        String url = host.loaded.get(0);
        assertTrue(url.startsWith(GameData.gameUrl + "?t="));
        // The game URL carries the SDK's own uin and token as user_id and token.
        assertTrue(url.contains("&user_id=" + HTCApi.getInstance().getLoginUin()
                + "&token=" + HTCApi.getInstance().getLoginToken() + "&"));
        assertTrue(url.contains("&package=com.xm.jjdzz.htc&gameid=1060&"));
        // The start button hides once the game loads.
        assertEquals(View.INVISIBLE, host.main().findViewById(R.id.startBtn).getVisibility());
    }

    @Test
    public void anInitWhileSignedInSignsInAtOnce() throws Exception {
        Host host = Host.signedIn();
        // MainActivity starts the SDK again on any activity result
        shadowOf(host.main()).callOnActivityResult(0, 0, null);
        // A second load shows that the repeated init signed in without any click.
        host.until(() -> host.loaded.size() == 2);
    }

    @Test
    public void aGameServerThatDoesNotKnowTheTokenFailsTheLogin() throws Exception {
        Host host = Host.agreed();
        // A fresh PlatformServer has not issued the signed-in token, so the sign check fails and
        // no URL loads.
        GameData.signUrl = new PlatformServer("YOUR_APP_KEY").url() + "/sign";
        host.main().findViewById(R.id.startBtn).performClick();
        host.until(() -> host.toasts.contains("登录失败"));
        assertTrue(host.loaded.isEmpty());
    }

    @Test
    public void aCancelledChannelSignInSignsNobodyIn() throws Exception {
        Host host = Host.agreed();
        // backOut makes the helper leave the channel's sign-in screen, as a user who cancels
        // would.
        host.backOut = true;
        host.main().findViewById(R.id.startBtn).performClick();
        // Waits until only one activity is left on the stack.
        host.until(() -> host.stack.size() == 1);
        assertFalse(HTCApi.getInstance().isLogin());
        assertTrue(host.loaded.isEmpty());
    }

    @Test
    public void submittedRoleReachesThePlatform() throws Exception {
        Host host = Host.signedIn();
        int before = Host.server.roles.size();
        host.main().callJavaFunc("submit", "{\"role_id\":\"r7\",\"role_name\":\"Ann\",\"level\":\"undefined\","
                + "\"server_id\":\"3\",\"server_name\":\"S3\",\"vip\":\"undefined\",\"balance\":\"undefined\"}");
        host.until(() -> Host.server.roles.size() > before);
        JSONObject role = Host.server.roles.get(before);
        assertEquals(HTCApi.getInstance().getLoginUin(), role.getString("uin"));
        assertEquals("r7", role.getString("player_id"));
        assertEquals("Ann", role.getString("player_name"));
        assertEquals("3", role.getString("server_id"));
        assertEquals("0", role.getString("level"));
        assertEquals("0", role.getString("vip_level"));
        assertEquals(0, role.getInt("balance"));
    }

    @Test
    public void payEndsAsTheChannelAnswers() throws Exception {
        Host host = Host.signedIn();
        host.main().callJavaFunc("pay", ORDER);
        // The channel refuses until setPaid(true), so the same order first fails and then
        // succeeds.
        host.until(() -> host.toasts.contains("支付失败"));
        JoloActivity.setPaid(true);
        host.main().callJavaFunc("pay", ORDER);
        host.until(() -> host.toasts.contains("支付成功"));
    }

    @Test
    public void anOrderThePlatformRefusesOrLeavesUnsignedFailsWithoutTheChannel() throws Exception {
        Host host = Host.agreed();
        JoloActivity.setPaid(true);
        host.main().callJavaFunc("pay", ORDER);
        // Only agreed, not signed in, so the platform refuses the order and the failure comes
        // without any channel screen, leaving one activity.
        host.until(() -> host.toasts.contains("支付失败"));
        assertEquals(1, host.stack.size());
        Field ext = IBridgeApi.class.getDeclaredField("payJsonExt");
        ext.setAccessible(true);
        // Sets a platform answer whose order_json is an empty object, as if the platform had
        // answered without signing it.
        ext.set(HTCApi.getInstance(), "{\"order_json\":\"{}\"}");
        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mCurrentActivity = host.main();
        int[] code = {-1};
        HTCApi.getInstance().buy(payment, result -> code[0] = result.mErrCode);
        // buy must answer 1000 before returning, because the code is read straight after the call.
        assertEquals(1000, code[0]);
    }

    @Test
    public void logoutSignsOutAndForgetsTheCertState() throws Exception {
        Host host = Host.agreed();
        // Set before sign-in so that there is a cert state for logout to clear.
        JoloActivity.realnameType = 1;
        host.signIn();
        host.main().callJavaFunc("logout", null);
        host.pump();
        assertFalse(HTCApi.getInstance().isLogin());
        // After logout the query must report the user as not certified.
        HTCApi.getInstance().queryCertInfo((code, isCert, age) -> assertFalse(isCert));
    }

    @Test
    public void exitClosesTheGame() throws Exception {
        Host host = Host.signedIn();
        host.main().callJavaFunc("exit", null);
        // Exit finishes every activity.
        host.until(() -> host.stack.isEmpty());
        // the process lives on: a relaunch shows the game again
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void pageOpensTheQqGroupAndLogs() throws Exception {
        Host host = Host.agreed();
        host.main().callJavaFunc("joinQQGroup", "k123");
        host.main().callJavaFunc("printJSLog", "hello");
        host.pump();
        assertTrue(host.opened.get(0).getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        // The group key ends the URL-encoded query.
        assertTrue(host.opened.get(0).getDataString().endsWith("%26k%3Dk123"));
        assertEquals("hello", ShadowLog.getLogsForTag("EgretJS").get(0).msg);
        // Unresolved intents now fail, so joinQQGroup must report false when no app handles the
        // link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(host.main().joinQQGroup("k123"));
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        Host host = Host.agreed();
        // Back is consumed: onKeyDown returns true and shows the confirm dialog instead of
        // closing.
        assertTrue(host.main().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏？", shadowOf(dialog).getMessage().toString());
        assertFalse(host.main().isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming closes every activity.
        host.until(() -> host.stack.isEmpty());
    }
}
