/*
 * Drives sign-in through AppRun. It covers the first launch to the login screen, rejected inputs,
 * the new-version prompt, signing in again after the server forgets its tokens, re-login and exit
 * from the menus, and the server address dialog. Unlike the other jobs, start only creates the
 * run; each test launches or signs in itself, and stop ends it.
 */
package com.gardevik.gmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.gardevik.gmm.activity.LoginActivity;
import com.gardevik.gmm.activity.MainActivity;
import com.gardevik.gmm.activity.service.MessageUpdateService;
import com.gardevik.gmm.model.GmmSystemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: sign in on first start, the version check, the later start, re-login and exit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
	private AppRun run;

	@Before
	public void start() {
		run = new AppRun();
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void signInShowsTheTabs() {
		run.launch();
		// The activity main opens first is finished here; the test later checks that a later start
		// opens none.
		run.follow(run.main).finish();
		final LoginActivity login = run.signIn("zhangsan", "123456");
		// Sign-in is answered asynchronously and the login screen finishes on success;
		// returnResult then hands its result back to main.
		AppRun.waitFor(() -> login.isFinishing());
		run.returnResult(run.main, login);
		TabHost tabs = run.main.getTabHost();
		assertEquals(4, tabs.getTabWidget().getChildCount());
		AppRun.screen(run.main, "signin-tabs");
		// zhangsan is user 1 on the run's server, and a successful sign-in starts
		// MessageUpdateService.
		assertEquals(1, GmmSystemInfo.getInstance().getUserid());
		assertTrue(GmmSystemInfo.getInstance().isLogined());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MessageUpdateService.class.getName(), service.getComponent().getClassName());

		// A later start signs in by itself with the saved account, and shows no guide.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The later start signs in with the saved account; the service it starts shows that it has
		// done so.
		AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		assertEquals(4, again.getTabHost().getTabWidget().getChildCount());
		assertNull(shadowOf((Activity) again).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAndWrongPasswordStayOnSignIn() {
		run.launch();
		run.follow(run.main).finish();
		LoginActivity login = run.signIn("", "123456");
		assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
		// An empty account is refused with a toast, and the login screen stays open.
		assertFalse(login.isFinishing());
		// An empty password is stopped on the screen; no sign-in is sent.
		ShadowToast.reset();
		run.signIn(login, "zhangsan", "");
		// A toast is shown and the button stays enabled, which is how the test sees the refusal.
		assertNotNull(ShadowToast.getLatestToast());
		assertTrue(login.findViewById(R.id.button_login).isEnabled());

		final LoginActivity again = run.signIn(login, "zhangsan", "654321");
		// The wrong password does go to the server; the test waits for the button to be enabled
		// before reading the failure toast.
		AppRun.waitFor(() -> again.findViewById(R.id.button_login).isEnabled());
		assertEquals("登陆失败，用户名或者密码错误!", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void newVersionOffersTheDownload() {
		synchronized (run.server.getData()) {
			// A server version of 2.0 makes the app offer a download once sign-in reaches the
			// version check.
			run.server.getData().put("version", "2.0");
		}
		run.launch();
		run.follow(run.main).finish();
		final LoginActivity login = run.signIn("zhangsan", "123456");
		AppRun.waitFor(() -> AppRun.latestDialog() instanceof AlertDialog && AppRun.latestDialog().isShowing());
		AlertDialog prompt = (AlertDialog) AppRun.latestDialog();
		AppRun.screen(prompt, "signin-new-version");
		AppRun.confirm();
		Intent view = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Confirming opens the GMM3.apk download on the run's server address, and the login screen
		// stays open.
		assertEquals("http://" + run.address() + "/download/GMM3.apk", view.getDataString());
		assertFalse(login.isFinishing());
	}

	@Test
	public void expiredTokenSignsInAgainByItself() {
		run.startSignedIn();
		synchronized (run.server.getData()) {
			run.server.getData().getJSONObject("tokens").clear();
		}
		final ListView list = (ListView) run.tab(2).findViewById(R.id.approval_list);
		// With every token gone, the approvals list still loads its three items plus one, so the
		// app signed in again by itself.
		AppRun.waitFor(() -> list.getAdapter().getCount() == 3 + 1);
	}

	@Test
	public void reLoginReturnsToSignInAndExitEndsTheApp() {
		run.startSignedIn();
		// 重新登录 from the menu of the first tab
		Activity monitor = run.main.getLocalActivityManager().getCurrentActivity();
		// The menu entry asks for a confirmation, then finishes main and clears the user id and
		// the signed-in flag.
		shadowOf(monitor).clickMenuItem(R.id.action_back_to_Login);
		AppRun.confirm();
		assertTrue(run.main.isFinishing());
		assertEquals(0, GmmSystemInfo.getInstance().getUserid());
		assertFalse(GmmSystemInfo.getInstance().isLogined());
		// follow gives the activity started from the tab, which the run takes as main; signIn
		// reaches the login screen from it.
		run.main = run.follow(monitor);
		LoginActivity login = run.signIn("zhangsan", "123456");
		AppRun.screen(login, "signin-relogin");
		AppRun.waitFor(() -> login.isFinishing());
		run.returnResult(run.main, login);

		// 退出 on the settings screen
		monitor = run.main.getLocalActivityManager().getCurrentActivity();
		monitor.findViewById(R.id.quick_set_image).performClick();
		Activity settings = run.follow(monitor);
		// r21 is the exit entry. Confirming finishes settings and main, stops MessageUpdateService
		// and kills the process.
		settings.findViewById(R.id.r21).performClick();
		AppRun.confirm();
		assertTrue(settings.isFinishing());
		assertTrue(run.main.isFinishing());
		assertFalse(GmmSystemInfo.getInstance().isLogined());
		assertEquals(MessageUpdateService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void serverAddressDialogKeepsItsWidthAndItsArrowTurnsBack() {
		run.launch();
		run.follow(run.main).finish();
		LoginActivity login = run.follow(run.main);
		login.findViewById(R.id.label_server_address).performClick();
		Dialog dialog = AppRun.latestDialog();
		AppRun.screen(dialog, "signin-server-address");
		// The dialog keeps a width of 450, as measured on its decor view.
		assertEquals(450, dialog.getWindow().getDecorView().getWidth());
		ImageView arrow = (ImageView) dialog.findViewById(R.id.imgview_dropdown);
		// Opening the dropdown turns the arrow up; picking an address from the popup turns it back
		// down.
		arrow.performClick();
		AppRun.idle();
		assertEquals(login.getDrawable(R.drawable.dropup_icon).getConstantState(), arrow.getDrawable().getConstantState());
		AppRun.pickFromPopup("server.example");
		assertEquals(login.getDrawable(R.drawable.dropdown_icon).getConstantState(), arrow.getDrawable().getConstantState());
	}
}
