/*
 * Checks the storage and encoding rules the app's jobs rely on, without signing in. Models are
 * written and read back through providers, some taken from the application registry and some built
 * directly for a model class. The tests also cover the camel-case to underscore names of tables
 * and columns, the Base64 JSON form of a server request, and nested models read and written
 * through JSONProvider. Line, Part and Node at the end each carry one case: a table with no key, a
 * keyed table with a transient field before its stored ones, and a model that holds itself as a
 * child and as a list. Line tests create their table through lines() before writing.
 */
package com.gardevik.gmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.GApplication;
import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.DatabaseHelper;
import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;
import com.gardevik.gmm.model.Auditor;
import com.gardevik.gmm.model.AuditorProvider;
import com.gardevik.gmm.sotp.Argument;
import com.gardevik.gmm.sotp.GetSubModelRequest;
import com.gardevik.store.db.FileInfoProvider;
import com.gardevik.store.dto.dj.FILEINFO;
import com.gardevik.util.StringUtil;
import com.gardevik.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * The framework rules the jobs rest on: models stored through the registry's providers in
 * DatabaseHelper's tables, their names, and the request encoding the server reads.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/**
	 * Runs before each test and only calls stop on a fresh AppRun, with no sign-in, so every test
	 * here works directly on providers and utilities.
	 */
	@Before
	public void start() {
		new AppRun().stop();
	}

	@Test
	public void modelIsWrittenAndReadBackWithItsAutoKey() {
		AuditorProvider provider = GApplication.getInstance().getProvider(AuditorProvider.class);
		Auditor auditor = new Auditor();
		auditor.setAuditID(9001);
		auditor.setUserID(2);
		auditor.setAuditorName("李四");
		auditor.setSelected(true);
		provider.insert(auditor);
		// The insert writes the auto-assigned key back into the model, so the id is positive right
		// after it and is the one the query then finds.
		assertTrue(auditor.getAuditorID() > 0);
		// The query binds 9001 as a string parameter. The selected flag reads back true, so the
		// boolean survives the round trip through its column.
		List<Auditor> stored = provider.find_by_sql("select * from auditor where audit_id = ?", new String[] { "9001" });
		assertEquals(1, stored.size());
		assertEquals(auditor.getAuditorID(), stored.get(0).getAuditorID());
		assertEquals("李四", stored.get(0).getAuditorName());
		assertTrue(stored.get(0).isSelected());

	}

	@Test
	public void tableAndColumnNames() {
		// An underscore goes in only where a capital follows a lowercase letter. AuditBillID gives
		// audit_bill_id, with ID kept as one word. SLDServ and ZRZCDMXID have no capital after a
		// lowercase letter, so they come out as single lowercase words.
		assertEquals("audit_bill_id", Utils.camel2underline("AuditBillID"));
		assertEquals("current_user_id", Utils.camel2underline("CurrentUserID"));
		assertEquals("sldserv", Utils.camel2underline("SLDServ"));
		assertEquals("zrzcdmxid", Utils.camel2underline("ZRZCDMXID"));
	}

	@Test
	public void requestIsEncodedAsTheServerReadsIt() {
		// The Arguments array ends with two entries after one is added, so the request already
		// carries one argument and UserID lands at index 1.
		GetSubModelRequest request = new GetSubModelRequest();
		request.setSubModelID("Module.Mobile_LCSP");
		request.addArguments(Collections.singletonList(new Argument("UserID", 2, "7")));
		// The parameter is the request as UTF-8 JSON in Base64. The MIME decoder is used because
		// it tolerates line breaks in the encoded text.
		String form = StringUtil.buildParameter(request);
		JSONObject json = JSON.parseObject(new String(Base64.getMimeDecoder().decode(form), StandardCharsets.UTF_8));
		assertEquals("Module.Mobile_LCSP", json.getString("SubModelID"));
		assertEquals(2, json.getJSONArray("Arguments").size());
		JSONObject argument = json.getJSONArray("Arguments").getJSONObject(1);
		assertEquals("UserID", argument.getString("Key"));
		// DataType carries the number given to the Argument constructor, here 2, while the value
		// stays the string "7".
		assertEquals(2, argument.getIntValue("DataType"));
		assertEquals("7", argument.getString("Value"));
		// DataToString pads to the given count of decimals, turning 4150 into 4150.0000. An empty
		// string passes through unchanged instead of being formatted.
		assertEquals("4150.0000", StringUtil.DataToString("4150", 4));
		assertEquals("", StringUtil.DataToString("", 4));
	}

	// Models written, read and copied through DatabaseProvider, as the controllers do.

	@Test
	public void modelIsReturnedWithItsBooleanByInsertOrUpdateEx() {
		FileInfoProvider provider = GApplication.getInstance().getProvider(FileInfoProvider.class);
		FILEINFO photo = fileInfo("f1", "jpg", true);
		// insertOrUpdateEx returns the stored model, so the camera flag set to true comes back
		// true.
		assertTrue(provider.insertOrUpdateEx(photo).isIscaremaimage());
		// Found by its file name, the stored row is updated and returned.
		FILEINFO stored = provider.insertOrUpdateEx(fileInfo("f1", "png", false), "original_file_name = ?", new String[] { "f1.jpg" });
		// The second model has the same id f1 and so the same original name f1.jpg, which the
		// where clause matched. Its extension png replaced jpg in the stored row.
		assertEquals("png", stored.getExtName());
	}

	@Test
	public void modelWithoutKeyIsStored() {
		// Line declares no primary key, so insertOrUpdate has nothing to match on and adds a
		// second row instead of updating the first.
		DatabaseProvider<Line> provider = lines();
		provider.insert(line(true, "一"));
		provider.insertOrUpdate(line(false, "二"));
		assertEquals(2, provider.list().size());
	}

	@Test
	public void nullBooleanKeepsTheFieldsAfterIt() {
		DatabaseProvider<Line> provider = lines();
		// Done is null and declared before Text. The text still reads back, so a null boolean
		// column does not shift or drop the columns stored after it.
		provider.insert(line(null, "一"));
		assertEquals("一", provider.list().get(0).getText());
	}

	@Test
	public void oldModelTakesTheNewValues() {
		DatabaseProvider<Part> provider = new DatabaseProvider<Part>(Part.class) {};
		Part old = new Part();
		Part fresh = new Part();
		fresh.setName("新名称");
		// assignToOldObj copies the fresh model's values onto the old one and returns it. Part
		// declares its transient shown field first, and Name is still copied.
		assertEquals("新名称", provider.assignToOldObj(fresh, old).getName());
	}

	// Nested models through JSONProvider, as a server's nested JSON is read and written.

	@Test
	public void nullNestedObjectIsEncoded() {
		Node node = new Node();
		node.setTag("t");
		// Child is left null, yet encoding still yields an object carrying the Tag declared after
		// it.
		JSONObject json = new JSONProvider<Node>(Node.class).toJSONObject(node);
		assertNotNull(json);
		assertEquals("t", json.getString("Tag"));
	}

	@Test
	public void nullNestedValuesKeepTheFieldsAfterThem() {
		JSONProvider<Node> provider = new JSONProvider<Node>(Node.class);
		// A JSON null for Child leaves the field null, and Tag, which follows it, is still read.
		Node node = provider.getObject(JSON.parseObject("{\"Child\": null, \"Tag\": \"t\"}"));
		assertNull(node.getChild());
		assertEquals("t", node.getTag());
		// Here the child exists but its Items is null in the JSON. The child's list ends empty
		// rather than null, and Tag is still read after it.
		node = provider.getObject(JSON.parseObject("{\"Child\": {\"Items\": null}, \"Tag\": \"t\"}"));
		assertEquals(0, node.getChild().getItems().size());
		assertEquals("t", node.getTag());
	}

	/**
	 * The original name is always the id plus .jpg, whatever ext is; the second insertOrUpdateEx
	 * call matches on that name.
	 */
	private static FILEINFO fileInfo(String id, String ext, boolean camera) {
		FILEINFO info = new FILEINFO();
		info.setFILEID(id);
		info.setExtName(ext);
		info.setOriginalFileName(id + ".jpg");
		info.setIscaremaimage(camera);
		return info;
	}

	private static DatabaseProvider<Line> lines() {
		DatabaseProvider<Line> provider = new DatabaseProvider<Line>(Line.class) {};
		// Creates framework_line on the helper's writable database, so the inserts that follow
		// have a table to write to.
		provider.createTable(DatabaseHelper.getHelper().getWritableDatabase());
		return provider;
	}

	private static Line line(Boolean done, String text) {
		Line line = new Line();
		line.setDone(done);
		line.setText(text);
		return line;
	}

	/** A stored line with no key, whose flag may be unset. */
	@Model(tableName = "framework_line")
	public static class Line extends AbstractModel {
		/**
		 * A boxed Boolean, so the flag can be null, the case nullBooleanKeepsTheFieldsAfterIt
		 * stores.
		 */
		@ModelField(type = ModelFieldType.MFT_BOOLEAN)
		private Boolean Done;
		@ModelField
		private String Text;

		public Boolean getDone() { return Done; }
		public void setDone(Boolean value) { Done = value; }
		public String getText() { return Text; }
		public void setText(String value) { Text = value; }
		/**
		 * Both key methods return null, which is why insertOrUpdate adds rows instead of matching
		 * one.
		 */
		@Override public String getPrimaryKeyName() { return null; }
		@Override public String getPrimaryKeyValue() { return null; }
	}

	/** A stored part with a field of the screen's, not stored, declared first. */
	@Model(tableName = "framework_part")
	public static class Part extends AbstractModel {
		private transient boolean shown;
		/**
		 * constraints = 1 on the field that getPrimaryKeyName names as the key.
		 */
		@ModelField(constraints = 1)
		private String PartID;
		@ModelField
		private String Name;

		public boolean isShown() { return shown; }
		public String getPartID() { return PartID; }
		public void setPartID(String value) { PartID = value; }
		public String getName() { return Name; }
		public void setName(String value) { Name = value; }
		@Override public String getPrimaryKeyName() { return "PartID"; }
		@Override public String getPrimaryKeyValue() { return PartID; }
	}

	/** A node with a nested node, a tag after it and a list of nodes. */
	@Model
	public static class Node extends AbstractModel {
		/**
		 * subClass names Node itself in its binary form with $, so a Node can nest Nodes as child
		 * and as list items.
		 */
		@ModelField(type = ModelFieldType.MFT_OBJECT, subClass = "com.gardevik.gmm.FrameworkTest$Node")
		private Node Child;
		@ModelField
		private String Tag;
		@ModelField(type = ModelFieldType.MFT_COLLECTION, subClass = "com.gardevik.gmm.FrameworkTest$Node")
		private List<Node> Items = new ArrayList<Node>();

		public Node getChild() { return Child; }
		public void setChild(Node value) { Child = value; }
		public String getTag() { return Tag; }
		public void setTag(String value) { Tag = value; }
		public List<Node> getItems() { return Items; }
		@Override public String getPrimaryKeyName() { return null; }
		@Override public String getPrimaryKeyValue() { return null; }
	}
}
