/*
 * Stand-in for the business server (GMM3WebServer) that the app syncs with, which can't be had.
 * A small working server for development and the app's tests: it loads seed.json into memory and
 * answers the app's form POSTs to /Server/GMM3WebServer.dll/Mobile (fields descriptor and data,
 * each Base64 of JSON) with replies computed from that data. Only what the app's callers need.
 */
package businessserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BusinessServer {

	public static final String PATH = "/Server/GMM3WebServer.dll/Mobile";

	private static final String TOKEN_EXPIRED = "用户令牌已过期";

	/** The dictionary tables, under their reply keys; each row carries "_rev", never sent. */
	private static final String[] DICTIONARIES = { "XM", "XM_SGBW", "CL", "ZY_CLLBZD", "HZDW", "ZY_KFZD" };

	/** The bill sub-models are Module.Mobile_ + one of these, the flow codes MODULE. + one. */
	private static final List<String> BILLS =
			Arrays.asList("CGJH", "CGJSD", "CZDJ", "DBJSD", "QTFYJSD", "XYJH", "ZLJSD", "ZFD");

	/**
	 * Master rows of a notes upload: upload key, dictionary, id, other kept fields. The upload's
	 * keys are the DTOs' Java field names; the rows are kept under their lower-case json names.
	 */
	private static final String[][] MASTERS = {
			{ "HZDW", "HZDW", "hzdwid", "bm,mc,bz,hzdwtype" },
			{ "KF", "ZY_KFZD", "kfid", "bm,mc,xmid" },
			{ "CL", "CL", "clid", "cllbid,ggxh,mc,jldw,bz" },
			{ "XMSGBW", "XM_SGBW", "sgbwid", "sgbwpid,xmid,mc" } };

	/**
	 * All the server holds: the seed's keys, plus "revision" (the dictionaries' counter),
	 * "tokens" (token -> user id), "uploads" (the kept notes), "files" (file id -> byte[]) and
	 * "nextid" (the next server id of a note row). Requests are served while holding its lock.
	 */
	private final JSONObject data;
	private HttpServer http;
	private ExecutorService executor;

	private BusinessServer(JSONObject seed) {
		data = seed;
		data.put("revision", 0);
		for (String table : DICTIONARIES) {
			for (Object row : data.getJSONArray(table)) {
				((JSONObject) row).put("_rev", nextRevision());
			}
		}
		// A seeded message was sent the given minutes before the server started.
		for (Object o : data.getJSONArray("messages")) {
			JSONObject message = (JSONObject) o;
			long sent = System.currentTimeMillis() - message.getLongValue("minutes_ago") * 60000;
			message.put("created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sent)));
			message.remove("minutes_ago");
		}
		data.put("tokens", new JSONObject());
		data.put("uploads", new JSONArray());
		data.put("files", new JSONObject());
		data.put("nextid", 1000000);
	}

	/** Starts a server on the port (0: any free one) with the data of the seed file. */
	public static BusinessServer start(int port, String seedFile) {
		try {
			String seed = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
			BusinessServer server = new BusinessServer(JSON.parseObject(seed));
			server.http = HttpServer.create(new InetSocketAddress(port), 0);
			server.http.createContext(PATH, server::handle);
			server.executor = Executors.newCachedThreadPool();
			server.http.setExecutor(server.executor);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/**
	 * The root of the in-memory data (see the field), to read or change, e.g. "version". Hold its
	 * lock while requests may run.
	 */
	public JSONObject getData() {
		return data;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		String seed = args.length > 1 ? args[1] : "stubs/businessserver/seed.json";
		BusinessServer server = start(port, seed);
		System.out.println("BusinessServer listening on http://127.0.0.1:" + server.getPort() + PATH);
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject reply;
		try {
			Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
			JSONObject descriptor = decode(form.get("descriptor"));
			JSONObject request = decode(form.get("data"));
			synchronized (data) {
				reply = dispatch(descriptor, request);
			}
		} catch (Exception e) {
			reply = failed(e.toString());
		}
		byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject dispatch(JSONObject descriptor, JSONObject request) {
		if ("UpdateFile".equalsIgnoreCase(descriptor.getString("MethodCode"))) {
			return updateFile(request);
		}
		String command = descriptor.getString("CommandType");
		JSONObject user = userOfToken(descriptor.getString("UserToken"));
		if ("Login".equalsIgnoreCase(command)) {
			return login(descriptor, request);
		}
		if ("GetDeltaData".equalsIgnoreCase(command)) {
			return getDeltaData(user, request);
		}
		if (!"GetSubModel".equalsIgnoreCase(command) && !"ApplyUpdate".equalsIgnoreCase(command)) {
			return failed("未知的命令: " + command);
		}
		if (user == null) {
			return failed(TOKEN_EXPIRED);
		}
		if ("GetSubModel".equalsIgnoreCase(command)) {
			return getSubModel(user, request);
		}
		return applyUpdate(user, request);
	}

	// Login

	private JSONObject login(JSONObject descriptor, JSONObject request) {
		if (!data.getString("dbcode").equals(descriptor.getString("DBCode"))) {
			return failed("公司账套不存在: " + descriptor.getString("DBCode"));
		}
		JSONObject user = find(data.getJSONArray("users"), "account", request.getString("UserAccount"));
		if (user == null || !user.getString("password").equals(request.getString("Password"))) {
			return failed("用户名或密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		data.getJSONObject("tokens").put(token, user.getIntValue("user_id"));
		JSONObject reply = success();
		reply.put("token", token);
		reply.put("user_id", user.getIntValue("user_id"));
		reply.put("user_name", user.getString("user_name"));
		return reply;
	}

	private JSONObject userOfToken(String token) {
		Integer userId = token == null ? null : data.getJSONObject("tokens").getInteger(token);
		return userId == null ? null : find(data.getJSONArray("users"), "user_id", userId);
	}

	// GetSubModel

	private JSONObject getSubModel(JSONObject user, JSONObject request) {
		String id = String.valueOf(request.getString("SubModelID"));
		JSONObject reply = success();
		switch (id.toLowerCase()) {
		case "module.mobile_get_version":
			reply.put("VERSION", list(row("revision", data.getString("version"))));
			return reply;
		case "module.mobile_lcsp":
			reply.put("audits", pendingAudits(user));
			return reply;
		case "module.mobile_notifymsg":
			reply.put("messages", deliverMessages(user));
			return reply;
		case "module.mobile_ysysjxhdb":
			reply.put("costs", reportRows(user, "costs"));
			return reply;
		case "module.mobile_sfchz":
			reply.put("stores", reportRows(user, "stores"));
			return reply;
		case "module.mobile_jszfqkcx":
			reply.put("balances", reportRows(user, "balances"));
			return reply;
		case "module.mobile_get_xm":
			reply.put("XM", dictionary("XM", user, 0));
			return reply;
		case "module.mobile_get_sgbw":
			reply.put("XM_SGBW", dictionary("XM_SGBW", user, 0));
			return reply;
		case "module.mobile_get_cl":
			reply.put("CL", dictionary("CL", user, 0));
			return reply;
		case "module.mobile_get_cllb":
			reply.put("ZY_CLLBZD", dictionary("ZY_CLLBZD", user, 0));
			return reply;
		case "module.mobile_get_hzdw":
			reply.put("HZDW", dictionary("HZDW", user, 0));
			return reply;
		case "module.mobile_get_kf":
			reply.put("ZY_KFZD", dictionary("ZY_KFZD", user, 0));
			return reply;
		case "module.mobile_get_sld":
			reply.put("KF_SLD", noteRows(user, "SLD"));
			reply.put("KF_SLD_MX", noteRows(user, "SLDMX"));
			return reply;
		case "module.mobile_get_zrzcd":
			reply.put("KF_ZRZCD", noteRows(user, "ZRZC"));
			reply.put("KF_ZRZCD_MX", noteRows(user, "ZRZCMX"));
			return reply;
		default:
			String prefix = "module.mobile_";
			if (id.toLowerCase().startsWith(prefix)
					&& BILLS.contains(id.substring(prefix.length()).toUpperCase())) {
				return auditBill(argument(request, "AuditFlowID"));
			}
			return failed("未知的子模型: " + id);
		}
	}

	/**
	 * The rows of a dictionary with a revision above since; XM and the rows with an xmid only of
	 * the user's projects (all of them when there is no user).
	 */
	private JSONArray dictionary(String table, JSONObject user, int since) {
		JSONArray rows = new JSONArray();
		for (Object o : data.getJSONArray(table)) {
			JSONObject row = (JSONObject) o;
			JSONObject right = user == null ? null
					: find(user.getJSONArray("projects"), "xmid", row.getString("xmid"));
			if (row.getIntValue("_rev") <= since || (row.containsKey("xmid") && user != null && right == null)) {
				continue;
			}
			JSONObject out = copy(row, "_rev");
			if ("XM".equals(table)) {
				out.put("sld", right.getString("sld"));
				out.put("zrzcd", right.getString("zrzcd"));
			}
			rows.add(out);
		}
		return rows;
	}

	private JSONArray reportRows(JSONObject user, String report) {
		JSONArray rows = new JSONArray();
		for (Object o : data.getJSONArray(report)) {
			JSONObject row = (JSONObject) o;
			if (find(user.getJSONArray("projects"), "xmid", row.getString("project_id")) != null) {
				rows.add(copy(row));
			}
		}
		return rows;
	}

	/** The user's messages not yet delivered, which are then marked delivered. */
	private JSONArray deliverMessages(JSONObject user) {
		JSONArray rows = new JSONArray();
		for (Object o : data.getJSONArray("messages")) {
			JSONObject message = (JSONObject) o;
			if (message.getIntValue("user_id") == user.getIntValue("user_id")
					&& !message.getBooleanValue("delivered")) {
				message.put("delivered", true);
				message.put("received_time", now());
				rows.add(copy(message, "delivered"));
			}
		}
		return rows;
	}

	/** Rows of one table of the notes this user uploaded. */
	private JSONArray noteRows(JSONObject user, String table) {
		JSONArray rows = new JSONArray();
		for (Object o : data.getJSONArray("uploads")) {
			JSONObject note = (JSONObject) o;
			if (note.getIntValue("user_id") == user.getIntValue("user_id")) {
				for (Object row : note.getJSONArray(table)) {
					rows.add(copy((JSONObject) row));
				}
			}
		}
		return rows;
	}

	// Approval flows

	private JSONArray pendingAudits(JSONObject user) {
		JSONArray rows = new JSONArray();
		for (Object o : data.getJSONArray("flows")) {
			JSONObject flow = (JSONObject) o;
			if ("open".equals(flow.getString("status"))
					&& flow.getJSONArray("pending").contains(user.getInteger("user_id"))) {
				JSONObject audit = new JSONObject();
				for (String key : new String[] { "audit_id", "audit_bill_id", "code", "title", "trigger_user",
						"trigger_time" }) {
					audit.put(key, flow.get(key));
				}
				rows.add(audit);
			}
		}
		return rows;
	}

	private JSONObject auditBill(String flowId) {
		JSONObject flow = find(data.getJSONArray("flows"), "audit_id", flowId);
		if (flow == null) {
			return failed("审批流程不存在: " + flowId);
		}
		JSONObject bill = new JSONObject();
		bill.put("audit_bill_id", flow.getIntValue("audit_bill_id"));
		bill.put("audit_master_bill", flow.getString("audit_master_bill"));
		bill.put("audit_detail_bill", flow.getString("audit_detail_bill"));
		JSONArray auditors = new JSONArray();
		for (Object userId : candidates(flow)) {
			JSONObject auditor = new JSONObject();
			auditor.put("audit_id", flow.getIntValue("audit_id"));
			auditor.put("user_id", userId);
			auditor.put("auditor_name", userName(userId));
			auditors.add(auditor);
		}
		JSONArray historys = new JSONArray();
		for (Object o : flow.getJSONArray("historys")) {
			JSONObject history = copy((JSONObject) o);
			history.put("audit_id", flow.getIntValue("audit_id"));
			historys.add(history);
		}
		JSONObject reply = success();
		reply.put("audit_bill", list(bill));
		reply.put("auditors", auditors);
		reply.put("audit_historys", historys);
		return reply;
	}

	/** The user ids that may be chosen as the next step's auditors: none at the last step or once closed. */
	private JSONArray candidates(JSONObject flow) {
		JSONArray steps = flow.getJSONArray("steps");
		int next = flow.getIntValue("step") + 1;
		if (!"open".equals(flow.getString("status")) || next >= steps.size()) {
			return new JSONArray();
		}
		return steps.getJSONObject(next).getJSONArray("auditors");
	}

	private JSONObject auditFlow(JSONObject user, JSONObject request) {
		JSONObject flow = find(data.getJSONArray("flows"), "audit_id", argument(request, "audit_id"));
		if (flow == null || !"open".equals(flow.getString("status"))) {
			return failed("审批流程不存在或已结束: " + argument(request, "audit_id"));
		}
		Integer userId = user.getInteger("user_id");
		if (!flow.getJSONArray("pending").contains(userId)) {
			return failed("当前用户不是该流程的待审批人");
		}
		String result = argument(request, "audit_result");
		if (!"Y".equals(result) && !"N".equals(result)) {
			return failed("审批结果无效: " + result);
		}
		List<Integer> chosen = new ArrayList<Integer>();
		for (String id : String.valueOf(argument(request, "auditor_userids")).split(",")) {
			if (!id.trim().isEmpty() && !"null".equals(id.trim())) {
				chosen.add(Integer.valueOf(id.trim()));
			}
		}
		if ("Y".equals(result) && !candidates(flow).containsAll(chosen)) {
			return failed("所选审批人不是下一步的候选人: " + chosen);
		}
		JSONArray steps = flow.getJSONArray("steps");
		int step = flow.getIntValue("step");
		String stepName = steps.getJSONObject(step).getString("name");
		JSONArray historys = flow.getJSONArray("historys");
		// The user's waiting row of this step takes the decision (else a new row); the step's other
		// waiting auditors become 他人已审.
		JSONObject decision = null;
		for (Object o : historys) {
			JSONObject history = (JSONObject) o;
			if (stepName.equals(history.getString("step_name")) && history.getIntValue("state") == 2) {
				if (user.getString("user_name").equals(history.getString("user_name"))) {
					decision = history;
				} else {
					history.put("state", 5);
				}
			}
		}
		if (decision == null) {
			decision = history(stepName, user.getString("user_name"), 0, 2);
			historys.add(decision);
		}
		decision.put("state", "Y".equals(result) ? 3 : 4);
		decision.put("audit_option", decodeOption(argument(request, "audit_option")));
		if ("N".equals(result)) {
			flow.put("status", "refused");
			flow.put("pending", new JSONArray());
			historys.add(history("结案", user.getString("user_name"), 4, 3));
		} else if (chosen.isEmpty()) {
			flow.put("status", "approved");
			flow.put("pending", new JSONArray());
			historys.add(history("结案", user.getString("user_name"), 3, 3));
		} else {
			String nextName = steps.getJSONObject(step + 1).getString("name");
			flow.put("step", step + 1);
			flow.put("pending", new JSONArray(new ArrayList<Object>(chosen)));
			for (Integer next : chosen) {
				historys.add(history(nextName, userName(next), 2, 2));
				queueMessage(next, 1, "您有新的待审批单据：" + flow.getString("title"));
			}
		}
		return success();
	}

	private JSONObject history(String stepName, String userName, int state, int type) {
		int id = 0;
		for (Object flow : data.getJSONArray("flows")) {
			for (Object history : ((JSONObject) flow).getJSONArray("historys")) {
				id = Math.max(id, ((JSONObject) history).getIntValue("audit_history_id"));
			}
		}
		JSONObject history = row("audit_history_id", id + 1);
		history.put("step_name", stepName);
		history.put("user_name", userName);
		history.put("audit_option", "");
		history.put("state", state);
		history.put("type", type);
		return history;
	}

	private void queueMessage(int userId, int type, String content) {
		JSONArray messages = data.getJSONArray("messages");
		int id = 0;
		for (Object message : messages) {
			id = Math.max(id, ((JSONObject) message).getIntValue("message_id"));
		}
		JSONObject message = row("message_id", id + 1);
		message.put("user_id", userId);
		message.put("content", content);
		message.put("type", type);
		message.put("created_time", now());
		message.put("delivered", false);
		messages.add(message);
	}

	/** audit_option is Base64 of "<Androids>" + the text. */
	private static String decodeOption(String value) {
		if (value == null) {
			return "";
		}
		String text;
		try {
			text = new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			text = value;
		}
		return text.startsWith("<Androids>") ? text.substring("<Androids>".length()) : text;
	}

	private String userName(Object userId) {
		JSONObject user = find(data.getJSONArray("users"), "user_id", userId);
		return user == null ? "" : user.getString("user_name");
	}

	// ApplyUpdate

	private JSONObject applyUpdate(JSONObject user, JSONObject request) {
		String module = String.valueOf(request.getString("ModuleCode"));
		if ("Module.Mobile_AuditFlow".equalsIgnoreCase(module)) {
			return auditFlow(user, request);
		}
		if ("MODULE.MOBILE_APPLYUPDATE".equalsIgnoreCase(module)) {
			return applyNotes(user, decode(request.getString("ChangeLog")));
		}
		return failed("未知的模块: " + module);
	}

	/**
	 * A notes upload: master rows are added if absent; each DJ is kept as a note with its SLD or
	 * ZRZC, their details, attachments and file infos, under new server ids.
	 */
	private JSONObject applyNotes(JSONObject user, JSONObject changeLog) {
		for (String[] master : MASTERS) {
			JSONArray table = data.getJSONArray(master[1]);
			for (JSONObject upload : rows(changeLog, master[0])) {
				String id = upload.getString(master[2]);
				if (id == null || find(table, master[2], id) != null) {
					continue;
				}
				JSONObject row = row(master[2], id);
				for (String key : master[3].split(",")) {
					row.put(key, upload.getString(key) == null ? "" : upload.getString(key));
				}
				row.put("_rev", nextRevision());
				table.add(row);
			}
		}
		List<JSONObject> slds = rows(changeLog, "SLD");
		List<JSONObject> sldmxs = rows(changeLog, "SLDMX");
		List<JSONObject> zrzcs = rows(changeLog, "ZRZC");
		List<JSONObject> zrzcmxs = rows(changeLog, "ZRZCMX");
		List<JSONObject> djfjs = rows(changeLog, "DJ_FJ");
		List<JSONObject> fileinfos = rows(changeLog, "FILEINFO");
		JSONArray uploads = data.getJSONArray("uploads");
		for (JSONObject dj : rows(changeLog, "DJ")) {
			int clientDjid = dj.getIntValue("djid");
			// A resend of the same note replaces the earlier copy.
			for (int i = uploads.size() - 1; i >= 0; i--) {
				JSONObject old = uploads.getJSONObject(i);
				JSONObject oldDj = old.getJSONObject("DJ");
				if (old.getIntValue("user_id") == user.getIntValue("user_id")
						&& old.getIntValue("client_djid") == clientDjid
						&& String.valueOf(oldDj.getString("djlx")).equals(dj.getString("djlx"))
						&& String.valueOf(oldDj.getString("sjc")).equals(dj.getString("sjc"))) {
					uploads.remove(i);
				}
			}
			int djid = nextId();
			dj.put("djid", djid);
			JSONObject note = row("user_id", user.getIntValue("user_id"));
			note.put("client_djid", clientDjid);
			note.put("DJ", dj);
			JSONArray sldmx = new JSONArray();
			note.put("SLD", renumber(slds, "sldid", clientDjid, djid, sldmxs, "sldmxid", sldmx));
			note.put("SLDMX", sldmx);
			JSONArray zrzcmx = new JSONArray();
			note.put("ZRZC", renumber(zrzcs, "zrzcdid", clientDjid, djid, zrzcmxs, "zrzcdmxid", zrzcmx));
			note.put("ZRZCMX", zrzcmx);
			JSONArray noteFjs = new JSONArray();
			JSONArray noteFiles = new JSONArray();
			for (JSONObject djfj : djfjs) {
				if (String.valueOf(clientDjid).equals(djfj.getString("djid"))) {
					djfj.put("djid", String.valueOf(djid));
					noteFjs.add(djfj);
					JSONObject file = find(fileinfos, "fileid", djfj.getString("fileid"));
					if (file != null) {
						noteFiles.add(file);
					}
				}
			}
			note.put("DJ_FJ", noteFjs);
			note.put("FILEINFO", noteFiles);
			for (Object o : note.getJSONArray("SLD")) {
				JSONObject sld = (JSONObject) o;
				sld.put("kfmc", name("ZY_KFZD", "kfid", sld.getString("kfid"), sld.getString("kfmc")));
				sld.put("gysmc", name("HZDW", "hzdwid", sld.getString("gysid"), sld.getString("gysmc")));
			}
			for (Object o : note.getJSONArray("ZRZC")) {
				JSONObject zrzc = (JSONObject) o;
				zrzc.put("gysmc", name("HZDW", "hzdwid", zrzc.getString("gysid"), zrzc.getString("gysmc")));
			}
			uploads.add(note);
		}
		return success();
	}

	/**
	 * The heads (SLD or ZRZC) of the client DJ, given new ids and the new DJ id; their details,
	 * found by the head's client id, get new ids too and are added to keptDetails.
	 */
	private JSONArray renumber(List<JSONObject> heads, String idKey, int clientDjid, int djid,
			List<JSONObject> details, String detailIdKey, JSONArray keptDetails) {
		JSONArray kept = new JSONArray();
		for (JSONObject head : heads) {
			if (head.getIntValue("djid") != clientDjid) {
				continue;
			}
			int clientId = head.getIntValue(idKey);
			int id = nextId();
			head.put(idKey, id);
			head.put("djid", djid);
			kept.add(head);
			for (JSONObject detail : details) {
				if (detail.getIntValue(idKey) == clientId) {
					detail.put(idKey, id);
					detail.put(detailIdKey, nextId());
					keptDetails.add(detail);
				}
			}
		}
		return kept;
	}

	/** The name of a dictionary row, or the fallback when there is none. */
	private String name(String table, String idKey, String id, String fallback) {
		JSONObject row = find(data.getJSONArray(table), idKey, id);
		return row == null ? fallback : row.getString("mc");
	}

	// GetDeltaData and UpdateFile

	private JSONObject getDeltaData(JSONObject user, JSONObject request) {
		int since;
		try {
			since = Integer.parseInt(request.getString("StartRevision").trim());
		} catch (RuntimeException e) {
			since = 0;
		}
		JSONObject reply = success();
		for (String table : DICTIONARIES) {
			// The XM rows carry the user's rights, so they need a known user.
			if (user != null || !"XM".equals(table)) {
				reply.put(table, dictionary(table, user, since));
			}
		}
		reply.put("endrevision", data.getString("revision"));
		return reply;
	}

	private JSONObject updateFile(JSONObject request) {
		byte[] bytes = Base64.getMimeDecoder().decode(request.getString("Data"));
		data.getJSONObject("files").put(request.getString("Id"), bytes);
		return success();
	}

	// Helpers

	private int nextRevision() {
		int revision = data.getIntValue("revision") + 1;
		data.put("revision", revision);
		return revision;
	}

	private int nextId() {
		int id = data.getIntValue("nextid");
		data.put("nextid", id + 1);
		return id;
	}

	/** A form value: Base64 (line breaks tolerated) of UTF-8 JSON. */
	private static JSONObject decode(String value) {
		if (value == null || value.trim().isEmpty()) {
			return new JSONObject();
		}
		return JSON.parseObject(new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8));
	}

	/** The rows of one table of a ChangeLog, with keys in lower case (the models' json names). */
	private static List<JSONObject> rows(JSONObject changeLog, String table) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray array = changeLog.getJSONArray(table);
		for (int i = 0; array != null && i < array.size(); i++) {
			JSONObject row = new JSONObject();
			for (Map.Entry<String, Object> field : array.getJSONObject(i).entrySet()) {
				row.put(field.getKey().toLowerCase(), field.getValue());
			}
			rows.add(row);
		}
		return rows;
	}

	private static String argument(JSONObject request, String key) {
		JSONArray arguments = request.getJSONArray("Arguments");
		for (int i = 0; arguments != null && i < arguments.size(); i++) {
			if (key.equalsIgnoreCase(arguments.getJSONObject(i).getString("Key"))) {
				return arguments.getJSONObject(i).getString("Value");
			}
		}
		return null;
	}

	private static JSONObject find(List<?> rows, String key, Object value) {
		for (Object row : rows) {
			if (value != null && value.toString().equals(((JSONObject) row).getString(key))) {
				return (JSONObject) row;
			}
		}
		return null;
	}

	private static JSONObject copy(JSONObject row, String... without) {
		JSONObject copy = new JSONObject(new HashMap<String, Object>(row));
		for (String key : without) {
			copy.remove(key);
		}
		return copy;
	}

	private static JSONObject row(String key, Object value) {
		JSONObject row = new JSONObject();
		row.put(key, value);
		return row;
	}

	private static JSONArray list(Object element) {
		JSONArray list = new JSONArray();
		list.add(element);
		return list;
	}

	private static JSONObject success() {
		return row("status", "success");
	}

	private static JSONObject failed(String message) {
		JSONObject reply = row("status", "failed");
		reply.put("message", message);
		return reply;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
