package com.gardevik.gmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.gardevik.gmm.activity.GuideViewActivity;
import com.gardevik.gmm.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the app's first start opens the sign-in screen over the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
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
	public void firstStartOpensSignIn() {
		run.launch();
		AppRun.screen(run.main, "start-main");
		// Started activities are taken in start order: first the guide, then the sign-in screen.
		GuideViewActivity guide = run.follow(run.main);
		AppRun.screen(guide, "start-guide");
		LoginActivity login = run.follow(run.main);
		AppRun.screen(login, "start-login");
		assertTrue(login.findViewById(R.id.text_account) instanceof EditText);
		assertTrue(login.findViewById(R.id.text_password) instanceof EditText);
		// The server-address setting, pointed at the stand-in on this machine.
		login.findViewById(R.id.label_server_address).performClick();
		EditText address = (EditText) AppRun.latestDialog().findViewById(R.id.edittext_server_address);
		// A fresh start shows the default address before the user changes it.
		assertEquals("server.example", address.getText().toString());
		address.setText(run.address());
		AppRun.screen(AppRun.latestDialog(), "start-server-address");
		AppRun.latestDialog().findViewById(R.id.imgServerAddressDialogClose).performClick();
	}
}
