/*
 * Exercises the ways a receiving note gains attachments and filled fields. These are a QR code fed
 * to the scanner's camera, a photo written where the note asks the camera app to put it, and
 * pictures picked from the media store. Each test starts from a new note opened from the receipts
 * tab. scan() builds a code image for the camera preview, writePicture() makes the image files,
 * and pages() opens the note's picture pages and counts them. The first test follows attachments
 * through saving and reopening, and the second checks how scanned codes of each form fill the
 * note.
 */
package com.gardevik.gmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.gmm.activity.SLDDetailActivity;
import com.gardevik.gmm.uploadimage.PicMainActivity;
import com.gardevik.store.controller.CLController;
import com.gardevik.store.controller.DJFJController;
import com.gardevik.store.controller.HZDWController;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.EnumMap;
import java.util.Map;

/**
 * Job: attachments of a note: code scan, photo, pictures of the media store, the picture pages,
 * and the attachments of a saved note.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentsTest {
	private AppRun run;
	private Activity receipts;
	private SLDDetailActivity note;

	@Before
	public void start() {
		run = new AppRun();
		run.startSignedIn();
		receipts = run.receiptsWithDictionaries();
		receipts.findViewById(R.id.add_receipt_btn).performClick();
		note = run.follow(receipts);
	}

	@After
	public void stop() {
		run.stop();
	}

	/**
	 * Opens the note's attachment menu and picks one of its popup items by its label.
	 */
	private void menu(String item) {
		note.findViewById(R.id.add_picture_image).performClick();
		AppRun.pickFromPopup(item);
	}

	/** Shows the camera of the scanner a code holding the text's bytes in the charset. */
	private void scan(String text, String charset) throws Exception {
		menu("二维码");
		CaptureActivity capture = run.follow(note);
		// The scanner keeps its camera in a private field. Reflection reaches it so the test can
		// read the preview size and feed a frame.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		// Each byte of the text in the given charset becomes one ISO-8859-1 character, and the
		// encoder is told to use ISO-8859-1. The code therefore carries those exact bytes, UTF-8
		// or GBK, for the scanner to decode.
		hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
		BitMatrix code = new QRCodeWriter().encode(new String(text.getBytes(charset), "ISO-8859-1"),
				BarcodeFormat.QR_CODE, size.width, size.height, hints);
		// The frame is a YUV 4:2:0 preview frame: a width-times-height luminance plane followed by
		// half as many chroma bytes, which are left zero. A 640x480 preview gives 307200 + 153600
		// = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only the luminance plane is drawn, with a dark module as 0 and a light one as
				// 255.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		AppRun.screen(capture, "attach-scan");
		// Delivers the frame as if the camera had produced it, so the scanner decodes it and sets
		// its result. returnResult then hands that result back to the note.
		shadowOf(camera).invokePreviewCallback(frame);
		run.returnResult(note, capture);
	}

	private static void writePicture(File file, int color) throws Exception {
		// Creates the folders on the way, then stores a 400x300 picture of one solid color as a
		// JPEG at quality 90.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private int pages(Activity activity) {
		activity.findViewById(R.id.viewattachment_sld_btn).performClick();
		AppRun.idle();
		// Counts the pages of the pager that the attachment button fills, after the main looper
		// has run.
		return ((ViewPager) activity.findViewById(R.id.guidePages)).getAdapter().getCount();
	}

	@Test
	public void scanPhotoAndPicturesBecomeAttachmentsOfTheSavedNote() throws Exception {
		scan("{\"Type\":\"1\",\"MC\":\"宏达建材贸易有限公司\"}", "UTF-8");
		// A code of type 1 fills the supplier field with its name.
		assertEquals("宏达建材贸易有限公司", ((TextView) note.findViewById(R.id.tv_gys)).getText().toString());

		// 拍照: the camera app writes the photo where the note asks.
		menu("拍照");
		Intent capture = shadowOf(note).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePicture(new File(output.getPath()), Color.rgb(30, 136, 229));
		// The result comes with no data, so the note picks up the photo from the file it named as
		// the output.
		shadowOf(note).receiveResult(capture, Activity.RESULT_OK, null);

		// 附件: two pictures of the media store, one chosen.
		File dcim = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
		writePicture(new File(dcim, "site1.jpg"), Color.rgb(67, 160, 71));
		writePicture(new File(dcim, "site2.jpg"), Color.rgb(229, 57, 53));
		// The media store's cursor returns these rows for any query, each with the picture's id
		// and its file path.
		run.mediaStore.pictures.addRow(new Object[] { 1, new File(dcim, "site1.jpg").getPath() });
		run.mediaStore.pictures.addRow(new Object[] { 2, new File(dcim, "site2.jpg").getPath() });
		menu("附件");
		PicMainActivity pictures = run.follow(note);
		GridView grid = (GridView) pictures.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 picks only the second picture.
		grid.performItemClick(null, 1, 1);
		AppRun.screen(pictures, "attach-pictures");
		pictures.findViewById(R.id.complete).performClick();
		AppRun.idle();
		run.close(pictures);

		// The picture pages: photo and chosen picture; one is deleted on the unsaved note.
		assertEquals(2, pages(note));
		AppRun.screen(note, "attach-pages");
		note.findViewById(R.id.btndelete).performClick();
		assertEquals(1, ((ViewPager) note.findViewById(R.id.guidePages)).getAdapter().getCount());
		note.findViewById(R.id.comeback_btn).performClick();
		note = run.follow(note);

		run.pick(note, R.id.tv_kf, "滨江花园一号仓库");
		note.findViewById(R.id.complete_sld_btn).performClick();
		assertTrue(note.isFinishing());
		// After saving, one attachment row is stored for the ids given, so the deleted page is not
		// among them.
		assertEquals(1, GmmApplication.getInstance().getController(DJFJController.class).getDJFJListByIds("'1'").size());
		run.close(note);
		run.mainController.pause().resume();
		AppRun.clickRow((ListView) receipts.findViewById(R.id.receipt_list), "宏达建材贸易有限公司");
		SLDDetailActivity saved = run.follow(receipts);
		assertEquals(1, pages(saved));
		// A saved note shows its pages without the delete button.
		assertEquals(android.view.View.GONE, saved.findViewById(R.id.btndelete).getVisibility());
		AppRun.screen(saved, "attach-saved");
	}

	@Test
	public void scanForms() throws Exception {
		// A material: its quantity and price are asked, and an unknown one joins the dictionary.
		scan("{\"Type\":\"2\",\"MC\":\"止水钢板\",\"GGXH\":\"300×3\",\"JLDW\":\"米\"}", "UTF-8");
		Dialog prices = AppRun.latestDialog();
		((EditText) prices.findViewById(R.id.txt_dj)).setText("35");
		((EditText) prices.findViewById(R.id.txt_sl)).setText("80");
		// A price of 35 and a quantity of 80 are entered before confirming. The line then shows
		// the price with four decimals.
		prices.findViewById(R.id.add_tk_ok).performClick();
		AppRun.idle();
		ListView lines = (ListView) note.findViewById(R.id.lv_sldcl);
		assertTrue(AppRun.texts(AppRun.row(lines, "止水钢板")).contains("35.0000"));
		// The scan added exactly one dictionary entry under the material's name.
		assertEquals(1, GmmApplication.getInstance().getController(CLController.class).getCLListByName("止水钢板").size());

		// A receiving unit's code does not belong on a receiving note.
		scan("{\"Type\":\"3\",\"MC\":\"钢筋班组（刘建国）\"}", "UTF-8");
		// A type 3 code is refused with this toast and fills nothing.
		assertEquals("二维码与当前单据不匹配", ShadowToast.getTextOfLatestToast());

		// The batch form, in GBK: a new supplier and three lines, the last without price and quantity.
		scan("{\"GYS\":[{\"MC\":\"恒通五金商行\"}],\"CL_Detail\":[\"镀锌钢管@DN20@米@12.5@100\",\"螺纹钢@HRB400 Φ16@吨@4150@3\",\"螺纹钢@HRB400 Φ25@吨@@\"]}", "GBK");
		assertEquals("恒通五金商行", ((TextView) note.findViewById(R.id.tv_gys)).getText().toString());
		// The count is the earlier line plus the three of the batch. The batch line with empty
		// price and quantity is still added.
		assertEquals(4, lines.getAdapter().getCount());
		assertTrue(GmmApplication.getInstance().getController(HZDWController.class).getGYSByNameAndType("恒通五金商行") != null);
	}
}
