package com.gardevik.gmm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.widget.EditText;

import com.gardevik.gmm.activity.LoginActivity;
import com.gardevik.gmm.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

import businessserver.BusinessServer;

/**
 * Runs the app as its host does for one test: the business server stand-in on a free port of
 * this machine, the app's statics as on a fresh start, then the launcher activity. Every screen a
 * test shows through it is written to target/screens/.
 */
public class AppRun {

	/** Statics that hold state of an earlier application; a new process starts without them. */
	private static final String[][] STATICS = {
			{ "com.gardevik.gmm.model.GmmSystemInfo", "_instance" },
			{ "com.gardevik.common.model.DatabaseHelper", "helper" },
			{ "com.gardevik.store.services.UploadService", "uploadService" },
			{ "com.gardevik.store.services.UpdateService", "updateService" },
			{ "com.gardevik.util.IdUtils", "idUtils" },
			{ "com.gardevik.gmm.service.CommonService", "User_Token" },
			{ "com.gardevik.gmm.activity.ApprovalActivity", "isShowApproval" },
			{ "com.gardevik.gmm.Constant", "fileids" } };

	public final BusinessServer server;
	public final DeviceMediaStore mediaStore;
	public ActivityController<MainActivity> mainController;
	public MainActivity main;
	/** The intent of the activity that follow started last. */
	public Intent followed;
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
	private final Map<Activity, Intent> intents = new HashMap<>();

	public AppRun() {
		resetStatics();
		// A device with its storage card in, where the app keeps its pictures.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Constant.saveDir = Environment.getExternalStorageDirectory().getPath() + "/gmmimage";
		mediaStore = Robolectric.setupContentProvider(DeviceMediaStore.class, android.provider.MediaStore.AUTHORITY);
		// The device folder that MainActivity copies the first database into.
		new File("/data/data/com.gardevik.gmm/databases/").mkdirs();
		server = BusinessServer.start(0, "stubs/businessserver/seed.json");
	}

	public String address() {
		return "127.0.0.1:" + server.getPort();
	}

	public MainActivity launch() {
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
		idle();
		return main;
	}

	public void stop() {
		server.stop();
	}

	/** Starts the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		followed = intent;
		try {
			Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
			controllers.put(controller.get(), controller);
			intents.put(controller.get(), intent);
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The system's part when a followed activity has finished or is left: it stops. */
	public void close(Activity activity) {
		controllers.remove(activity).pause().stop().destroy();
		idle();
	}

	/** Hands the result of a finished activity back to the one that started it for a result. */
	public void returnResult(Activity from, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(intents.get(finished), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		close(finished);
	}

	/** Signs in on the sign-in screen that the main screen opened, against the server stand-in. */
	public LoginActivity signIn(String account, String password) {
		return signIn(this.<LoginActivity>follow(main), account, password);
	}

	public LoginActivity signIn(LoginActivity login, String account, String password) {
		login.findViewById(R.id.label_server_address).performClick();
		Dialog dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.edittext_server_address)).setText(address());
		dialog.findViewById(R.id.imgServerAddressDialogClose).performClick();
		((EditText) login.findViewById(R.id.text_account)).setText(account);
		((EditText) login.findViewById(R.id.text_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		idle();
		return login;
	}

	/** Starts the app and signs in as the seed's first user, as a user does on first start. */
	public MainActivity startSignedIn() {
		launch();
		follow(main).finish();
		final LoginActivity login = signIn("zhangsan", "123456");
		waitFor(() -> login.isFinishing());
		returnResult(main, login);
		return main;
	}

	/** Opens the tab at the index as a user does, and returns its activity. */
	public Activity tab(int index) {
		main.getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
		idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The texts of every TextView under the view. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The row of the list that shows the text, or a text holding it, laid out as on the screen. */
	public static View row(ListView list, String text) {
		idle();
		if (list.getWidth() == 0) {
			// A list in a window that is not laid out yet, e.g. a popup's.
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
			list.layout(0, 0, 1080, list.getMeasuredHeight());
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			for (String shown : texts(list.getChildAt(i))) {
				if (shown.contains(text)) {
					return list.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no row shows " + text + " in " + texts(list));
	}

	/** Taps the row of the list that shows the text. */
	public static void clickRow(ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Presses the row of the list that shows the text until its long-press acts. */
	public static void longClickRow(ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Pulls the top of the list down and lets go, as a user asks for a refresh. */
	public static void pullToRefresh(ListView list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 600, 0));
		idle();
	}

	/** Taps the switch image on its left or right half. */
	public static void tapHalf(View image, boolean right) {
		float x = right ? image.getWidth() * 3 / 4f : image.getWidth() / 4f;
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 10, 0));
		idle();
	}

	/** Taps the item of the popup list shown last that shows the text. */
	public static void pickFromPopup(String text) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		clickRow(firstList(popup.getContentView()), text);
	}

	private static ListView firstList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = firstList(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/**
	 * On the receipts tab with no project yet: 新增 offers the dictionary download, which brings
	 * the projects and makes the first current; then 更新字典 on the settings screen brings the
	 * materials, as a user does on a new device.
	 */
	public Activity receiptsWithDictionaries() {
		final Activity receipts = tab(1);
		receipts.findViewById(R.id.add_receipt_btn).performClick();
		confirm();
		waitFor(() -> "数据更新成功".equals(ShadowToast.getTextOfLatestToast()));
		updateDictionaries(receipts);
		return receipts;
	}

	/** 更新字典 on the settings screen opened from the receipts tab, then back to the tab. */
	public void updateDictionaries(Activity receipts) {
		ShadowToast.reset();
		receipts.findViewById(R.id.quick_set_image).performClick();
		Activity settings = follow(receipts);
		settings.findViewById(R.id.update_zd).performClick();
		confirm();
		waitFor(() -> "数据更新成功".equals(ShadowToast.getTextOfLatestToast()));
		settings.findViewById(R.id.btnsyscomeback).performClick();
		close(settings);
	}

	/** Saves a receiving note with one line of 螺纹钢, as a user fills it in; returns the note. */
	public Activity saveReceivingNote(Activity receipts, String supplier) {
		receipts.findViewById(R.id.add_receipt_btn).performClick();
		Activity note = follow(receipts);
		pick(note, R.id.tv_gys, supplier);
		pick(note, R.id.tv_kf, "滨江花园一号仓库");
		addMaterial(note, new String[] { "建筑材料", "钢材", "螺纹钢" }, "HRB400 Φ25", "3", "4130");
		note.findViewById(R.id.complete_sld_btn).performClick();
		close(note);
		mainController.pause().resume();
		return note;
	}

	/** 拍照 on the note: the camera app writes a photo where the note asks; returns its file. */
	public static File takePhoto(Activity note) throws Exception {
		note.findViewById(R.id.add_picture_image).performClick();
		pickFromPopup("拍照");
		Intent camera = shadowOf(note).getNextStartedActivity();
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(note).receiveResult(camera, Activity.RESULT_OK, null);
		return photo;
	}

	/** Opens a picker from the note, taps the row that shows the text, and hands the choice back. */
	public void pick(Activity note, int field, String text) {
		note.findViewById(field).performClick();
		Activity picker = follow(note);
		clickRow(firstList(picker), text);
		returnResult(note, picker);
	}

	public static ListView firstList(Activity activity) {
		for (int id : new int[] { R.id.lv_gys, R.id.lv_kf, R.id.cllist, R.id.cllb_firstlv }) {
			if (activity.findViewById(id) != null) {
				return (ListView) activity.findViewById(id);
			}
		}
		throw new AssertionError();
	}

	/** Adds a material line through the category levels, with its quantity and price. */
	public void addMaterial(Activity note, String[] levels, String material, String count, String price) {
		note.findViewById(R.id.add_cl_btn).performClick();
		Activity categories = follow(note);
		clickRow(firstList(categories), levels[0]);
		for (int i = 1; i < levels.length; i++) {
			pickFromPopup(levels[i]);
		}
		Activity materials = follow(categories);
		screen(materials, "receiving-materials");
		chooseMaterial(materials, material, count, price);
		returnResult(categories, materials);
		returnResult(note, categories);
	}

	public static void chooseMaterial(Activity materials, String material, String count, String price) {
		clickRow(firstList(materials), material);
		Dialog dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.et_clcount)).setText(count);
		((EditText) dialog.findViewById(R.id.et_clprice)).setText(price);
		dialog.findViewById(R.id.select_cl_ok).performClick();
		idle();
	}

	/** Runs what the main thread has queued. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, running the main thread, until the condition holds (background tasks, server). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				idle();
				if (condition.call()) {
					return;
				}
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static void screen(Activity activity, String name) {
		// Runs the frame that lays out and draws what changed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		write(activity.getWindow().getDecorView().getRootView(), name);
	}

	public static void screen(Dialog dialog, String name) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		write(dialog.getWindow().getDecorView(), name);
	}

	/** Presses the positive button of the alert dialog shown last. */
	public static void confirm() {
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps the item of the shown list dialog, e.g. to tick or untick it. */
	public static void check(AlertDialog dialog, int position) {
		ListView list = dialog.getListView();
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void write(View view, String name) {
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		// Lays out what changed since the last frame, as the next frame would before it draws.
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// A page that a pager added in this layout shows from the second draw on.
		view.draw(new android.graphics.Canvas(bitmap));
		view.draw(new android.graphics.Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void resetStatics() {
		for (String[] s : STATICS) {
			try {
				Field field = Class.forName(s[0]).getDeclaredField(s[1]);
				field.setAccessible(true);
				Class<?> type = field.getType();
				field.set(null, type == boolean.class ? Boolean.FALSE : type == String.class ? "" : null);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}
}
