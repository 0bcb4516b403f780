/*
 * Robolectric tests of the account flow from the me tab: editing the nickname and gender through
 * the editor screens, refusing a nickname that another account holds, and logging out from
 * settings. Each test creates users in the test server's store, logs in through the MeTabTest
 * helpers, drives screens by clicking views, and builds each started activity itself from the
 * recorded intent, because Robolectric only records starts. TestServer.await polls wherever a
 * change has to travel to the server and back.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.ui.login.AccountInfoActivity;
import cn.jalnotix.reward.ui.login.AccountInputActivity;
import cn.jalnotix.reward.ui.login.LoginActivity;
import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.setting.SettingActivity;
import rewardserver.Store;

/** Job 16: edit my account (saved on the stand-in, shown in the header), settings and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditTest {

    /** From the logged-in me tab, opens the account editor. */
    private static AccountInfoActivity openEditor(ActivityController<MainActivity> main) {
        // Tapping the header avatar while logged in must start the editor; building the editor
        // from that same intent keeps its extras.
        MeTabTest.meTab(main.get()).getView().findViewById(R.id.member_header_avatar).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AccountInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AccountInfoActivity.class, intent).setup().get();
    }

    /** Types the nickname into the input screen the editor opens and hands the result back. */
    private static void editNickname(AccountInfoActivity info, String name) {
        info.findViewById(R.id.account_info_nickname_row).performClick();
        // Polls until the next pending start-for-result targets the input screen. Peeking leaves
        // the request queued for the get below.
        TestServer.await("input screen", () -> shadowOf(info).peekNextStartedActivityForResult() != null
                && AccountInputActivity.class.getName().equals(
                shadowOf(info).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        AccountInputActivity input = Robolectric.buildActivity(AccountInputActivity.class, started.intent).setup().get();
        ((TextView) input.findViewById(R.id.etInput)).setText(name);
        input.findViewById(R.id.bnNext).performClick();
        assertTrue(input.isFinishing());
        // Hands the input screen's own result code and data back to the editor, completing the
        // start-for-result round trip by hand.
        shadowOf(info).receiveResult(started.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    @Test
    public void nicknameAndGenderAreSavedOnTheServerAndShownInTheHeader() {
        Store.Account me = MeTabTest.newUser("旧名字");
        ActivityController<MainActivity> main = MeTabTest.startMain();
        MeTabTest.logInFromMeTab(main, me);
        AccountInfoActivity info = openEditor(main);
        assertEquals("旧名字", MeTabTest.text(info.getWindow().getDecorView(), R.id.account_info_nickname));

        editNickname(info, "新名字");
        View screen = info.getWindow().getDecorView();
        TestServer.await("nickname saved", () -> "新名字".equals(MeTabTest.text(screen, R.id.account_info_nickname)));
        // The store's account object itself holds the new name, so the server wrote the change to
        // it.
        assertEquals("新名字", me.nickname);

        info.findViewById(R.id.account_info_gender_row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking list position 1 of the gender dialog must end with gender 2 stored on the
        // account.
        dialog.getListView().performItemClick(null, 1, 1);
        TestServer.await("gender saved", () -> me.gender == 2);

        // Pauses and resumes the main screen so the me tab can refresh, then waits for the header
        // to show the new name.
        main.pause().resume();
        Fragment tab = MeTabTest.meTab(main.get());
        TestServer.await("header", () -> "新名字".equals(MeTabTest.text(tab.getView(), R.id.member_header_name)));
    }

    @Test
    public void aNicknameTakenByAnotherAccountIsRefused() {
        // The suffix is nanoTime modulo 100000, at most five digits, which keeps this nickname
        // apart from earlier runs' accounts in the same store.
        Store.Account other = MeTabTest.newUser("占用" + System.nanoTime() % 100000);
        Store.Account me = MeTabTest.newUser("我的名字");
        ActivityController<MainActivity> main = MeTabTest.startMain();
        MeTabTest.logInFromMeTab(main, me);
        AccountInfoActivity info = openEditor(main);
        editNickname(info, other.nickname);
        TestServer.await("refused", () -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, both the store and the editor still hold the old name.
        assertEquals("我的名字", me.nickname);
        assertEquals("我的名字", MeTabTest.text(info.getWindow().getDecorView(), R.id.account_info_nickname));
    }

    @Test
    public void logOutFromSettingsTurnsTheMeTabBackToAGuestThatIsAskedToLogIn() {
        Store.Account me = MeTabTest.newUser("要退出的人");
        ActivityController<MainActivity> main = MeTabTest.startMain();
        MeTabTest.logInFromMeTab(main, me);
        Fragment tab = MeTabTest.meTab(main.get());
        tab.getView().findViewById(R.id.toolbar_icon_right).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Starts as true, so the later assertion fails unless a listener call reports logged out.
        boolean[] told = {true};
        AccountManager.getInstance().addListener(loggedIn -> told[0] = loggedIn);
        setting.findViewById(R.id.setting_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await("logged out", setting::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertFalse(AppProvider.getAccountManager().isLoggedIn());
        assertFalse("account listeners told logged in", told[0]);
        // After logout the manager still holds a token, and the server maps it to a guest account.
        assertTrue(TestServer.get().store.byToken(AppProvider.getAccountManager().getToken()).guest);

        main.pause().resume();
        assertEquals("游客", MeTabTest.text(tab.getView(), R.id.member_header_name));
        // As a guest the tab hides its pager, and tapping the avatar starts login instead of the
        // editor.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.mine_viewpager).getVisibility());
        tab.getView().findViewById(R.id.member_header_avatar).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
