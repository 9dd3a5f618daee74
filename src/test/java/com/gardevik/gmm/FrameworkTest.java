package com.gardevik.gmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.GApplication;
import com.gardevik.gmm.model.Auditor;
import com.gardevik.gmm.model.AuditorProvider;
import com.gardevik.gmm.sotp.Argument;
import com.gardevik.gmm.sotp.GetSubModelRequest;
import com.gardevik.util.StringUtil;
import com.gardevik.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * The framework rules the jobs rest on: models stored through the registry's providers in
 * DatabaseHelper's tables, their names, and the request encoding the server reads.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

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
		assertTrue(auditor.getAuditorID() > 0);
		List<Auditor> stored = provider.find_by_sql("select * from auditor where audit_id = ?", new String[] { "9001" });
		assertEquals(1, stored.size());
		assertEquals(auditor.getAuditorID(), stored.get(0).getAuditorID());
		assertEquals("李四", stored.get(0).getAuditorName());
		assertTrue(stored.get(0).isSelected());

	}

	@Test
	public void tableAndColumnNames() {
		assertEquals("audit_bill_id", Utils.camel2underline("AuditBillID"));
		assertEquals("current_user_id", Utils.camel2underline("CurrentUserID"));
		assertEquals("sldserv", Utils.camel2underline("SLDServ"));
		assertEquals("zrzcdmxid", Utils.camel2underline("ZRZCDMXID"));
	}

	@Test
	public void requestIsEncodedAsTheServerReadsIt() {
		GetSubModelRequest request = new GetSubModelRequest();
		request.setSubModelID("Module.Mobile_LCSP");
		request.addArguments(Collections.singletonList(new Argument("UserID", 2, "7")));
		String form = StringUtil.buildParameter(request);
		JSONObject json = JSON.parseObject(new String(Base64.getMimeDecoder().decode(form), StandardCharsets.UTF_8));
		assertEquals("Module.Mobile_LCSP", json.getString("SubModelID"));
		assertEquals(2, json.getJSONArray("Arguments").size());
		JSONObject argument = json.getJSONArray("Arguments").getJSONObject(1);
		assertEquals("UserID", argument.getString("Key"));
		assertEquals(2, argument.getIntValue("DataType"));
		assertEquals("7", argument.getString("Value"));
		assertEquals("4150.0000", StringUtil.DataToString("4150", 4));
		assertEquals("", StringUtil.DataToString("", 4));
	}
}
