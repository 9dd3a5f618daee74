package com.gardevik.gmm.sotp;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.controller.UserController;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.service.CommonService;
import com.gardevik.util.MessageException;

import java.io.IOException;
import java.util.List;

/**
 * WebServer帮助类
 */
public class WebServerProxy extends WebServer
{

	// ///////////////////////////////////////////////////////////////////////
	// 
	// 四个命令
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * 登录方法
	 * 
	 * @param account
	 * @param password
	 * @param dbcode
	 * @return
	 * @throws IOException
	 * @throws MessageException
	 */
	public JSONObject login(String account, String password, String dbcode) throws IOException,
			MessageException {
		// Login sends an empty token, since none exists yet. Credentials travel in LoginRequest,
		// which also carries ForceRelogin True.
		WebDescriptor de = new WebDescriptor();
		de.setCommandType("Login");
		de.setUserToken("");
		de.setDBCode(dbcode);

		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setUserAccount(account);
		loginRequest.setPassword(password);

		return doExecuteCommand(de, loginRequest);
	}
	/**
	 * Substring of the server's failure message that marks an expired token. If the server's
	 * wording differs, the relogin retry never triggers.
	 */
	private static final String TokenError = "用户令牌已过期";
	/**
	 * 获取模型下载地址
	 * 
	 * @param moduleCode
	 * @param changeLog
	 * @param token
	 * @param dbcode 
	 * @param Arguments
	 * @return
	 * @throws IOException
	 * @throws MessageException
	 */
	public JSONObject applyUpdate(String moduleCode, String changeLog,
			String token, String dbcode, List<Argument> Arguments) throws IOException,
			MessageException {
		// On a "failed" reply whose message contains TokenError, logs in again with the stored
		// account and password. If login returns "1", the request is resent once with the new
		// token from CommonService. Any other failure, or a failed relogin, returns the first
		// reply.
		WebDescriptor de = new WebDescriptor();
		de.setCommandType("ApplyUpdate");
		de.setUserToken(token);
		de.setDBCode(dbcode);
		ApplyUpdateRequest applyUpdateRequest = new ApplyUpdateRequest();
		applyUpdateRequest.setModuleCode(moduleCode);
		applyUpdateRequest.setChangeLog(changeLog);
		applyUpdateRequest.addArguments(Arguments);
		JSONObject obj = doExecuteCommand(de, applyUpdateRequest);
		// A reply without "status" throws NullPointerException here.
		if (obj.getString("status").equals("failed")) {
			String mes = obj.getString("message");
			if (mes != null && mes.length() > 0 && mes.indexOf(TokenError) >= 0) {
				// 尝试重新登录
				UserController controller = 
					GmmApplication.getInstance().getController(UserController.class);
				String account = GmmSystemInfo.getInstance().getAccount();
				String password = GmmSystemInfo.getInstance().getPassword();
				// The retry goes through applyUpdate_NewToken, which does not check its reply. A
				// second expired-token reply is therefore returned rather than retried again.
				if (controller.login(account, password).equals("1")) {
					obj = applyUpdate_NewToken(moduleCode, changeLog,
							CommonService.getUserToken(), dbcode, Arguments);
				}
			}
		}
		return obj;
	}

	/**
	 * 获取模型下载地址
	 * 
	 * @param moduleCode
	 * @param changeLog
	 * @param token
	 * @param dbcode 
	 * @return
	 * @throws IOException
	 * @throws MessageException
	 */
	public JSONObject applyUpdate(String moduleCode, String changeLog,
			String token, String dbcode) throws IOException, MessageException {
		// Same relogin and single retry as the overload above, without extra arguments.
		WebDescriptor de = new WebDescriptor();
		de.setCommandType("ApplyUpdate");
		de.setUserToken(token);
		de.setDBCode(dbcode);
		ApplyUpdateRequest applyUpdateRequest = new ApplyUpdateRequest();
		applyUpdateRequest.setModuleCode(moduleCode);
		applyUpdateRequest.setChangeLog(changeLog);
		JSONObject obj = doExecuteCommand(de, applyUpdateRequest);
		if (obj.getString("status").equals("failed")) {
			String mes = obj.getString("message");
			if (mes != null && mes.length() > 0 && mes.indexOf(TokenError) >= 0) {
				// 尝试重新登录
				UserController controller = 
					GmmApplication.getInstance().getController(UserController.class);
				String account = GmmSystemInfo.getInstance().getAccount();
				String password = GmmSystemInfo.getInstance().getPassword();
				if (controller.login(account, password).equals("1")) {
					obj = applyUpdate_NewToken(moduleCode, changeLog,
							CommonService.getUserToken(), dbcode);
				}
			}
		}
		return obj;
	}

	/**
	 * get the require data of one or cluster models
	 * 
	 * @param SubModelID
	 * @param Token
	 * @param dbcode
	 * @return
	 * @throws MessageException
	 * @throws IOException
	 */
	public JSONObject getSubModel(String SubModelID, String Token, String dbcode)
			throws IOException, MessageException {

		// Same expired-token relogin and single retry as applyUpdate. A reply lacking "status"
		// throws NullPointerException.
		WebDescriptor de = new WebDescriptor();
		de.setCommandType("GetSubModel");
		de.setUserToken(Token);
		de.setDBCode(dbcode);
		GetSubModelRequest getSubModel = new GetSubModelRequest();
		getSubModel.setSubModelID(SubModelID);

		JSONObject obj = doExecuteCommand(de, getSubModel);
		if (obj.getString("status").equals("failed")) {
			String mes = obj.getString("message");
			if (mes != null && mes.length() > 0 && mes.indexOf(TokenError) >= 0) {
				// 尝试重新登录
				UserController controller = 
					GmmApplication.getInstance().getController(UserController.class);
				String account = GmmSystemInfo.getInstance().getAccount();
				String password = GmmSystemInfo.getInstance().getPassword();
				if (controller.login(account, password).equals("1")) {
					obj = getSubModel_NewToken(SubModelID,
							CommonService.getUserToken(), dbcode);
				}
			}
		}
		return obj;
	}

	/**
	 * get the require data of one or cluster models
	 * 
	 * @param SubModelID
	 * @param Token
	 * @param dbcode
	 * @param Arguments
	 * @return
	 * @throws MessageException
	 * @throws IOException
	 */
	public JSONObject getSubModel(String SubModelID, String Token,
			String dbcode, List<Argument> Arguments) throws IOException,
			MessageException {

		// Like the three-argument overload, but the caller's arguments follow ClientType in both
		// the first request and the retry.
		WebDescriptor de = new WebDescriptor();
		de.setCommandType("GetSubModel");
		de.setUserToken(Token);
		de.setDBCode(dbcode);
		GetSubModelRequest getSubModel = new GetSubModelRequest();
		getSubModel.setSubModelID(SubModelID);
		getSubModel.addArguments(Arguments);

		JSONObject obj = doExecuteCommand(de, getSubModel);
		if (obj.getString("status").equals("failed")) {
			String mes = obj.getString("message");
			if (mes != null && mes.length() > 0 && mes.indexOf(TokenError) >= 0) {
				// 尝试重新登录
				UserController controller = 
					GmmApplication.getInstance().getController(UserController.class);
				String account = GmmSystemInfo.getInstance().getAccount();
				String password = GmmSystemInfo.getInstance().getPassword();
				if (controller.login(account, password).equals("1")) {
					obj = getSubModel_NewToken(SubModelID,
							CommonService.getUserToken(), dbcode, Arguments);
				}
			}
		}
		return obj;
	}

	/**
	 * get the require data of one or cluster models 下载模型
	 * 
	 * @param SubModelID
	 * @param Token
	 * @param dbcode
	 * @param Arguments
	 * @return
	 * @throws MessageException
	 * @throws IOException
	 */
	private JSONObject getSubModel_NewToken(String SubModelID, String Token,
			String dbcode, List<Argument> Arguments) throws IOException,
			MessageException {
		// Single attempt with no status or token check. It is called only as the retry after a
		// successful relogin.
		WebDescriptor de = new WebDescriptor();
		de.setCommandType("GetSubModel");
		de.setUserToken(Token);
		de.setDBCode(dbcode);
		GetSubModelRequest getSubModel = new GetSubModelRequest();
		getSubModel.setSubModelID(SubModelID);
		getSubModel.addArguments(Arguments);

		return doExecuteCommand(de, getSubModel);
	}

	/**
	 * get the require data of one or cluster models 下载模型
	 * 
	 * @param SubModelID
	 * @param Token
	 * @param dbcode
	 * @return
	 * @throws MessageException
	 * @throws IOException
	 */
	private JSONObject getSubModel_NewToken(String SubModelID, String Token,
			String dbcode) throws IOException, MessageException {
		// Same as above without extra arguments; a second expired-token reply is returned as is.
		WebDescriptor de = new WebDescriptor();
		de.setCommandType("GetSubModel");
		de.setUserToken(Token);
		de.setDBCode(dbcode);
		GetSubModelRequest getSubModel = new GetSubModelRequest();
		getSubModel.setSubModelID(SubModelID);

		return doExecuteCommand(de, getSubModel);
	}

	/**
	 * 获取模型下载地址
	 * 
	 * @param moduleCode
	 * @param changeLog
	 * @param token
	 * @param dbcode
	 * @param arguments
	 * @return
	 * @throws IOException
	 * @throws MessageException
	 */

	private JSONObject applyUpdate_NewToken(String moduleCode,
			String changeLog, String token, String dbcode,
			List<Argument> arguments) throws IOException, MessageException {
		// Retry-only variant: it builds the same ApplyUpdate request with the new token and
		// returns the reply unchecked.
		WebDescriptor de = new WebDescriptor();
		de.setCommandType("ApplyUpdate");
		de.setUserToken(token);
		de.setDBCode(dbcode);
		ApplyUpdateRequest applyUpdateRequest = new ApplyUpdateRequest();
		applyUpdateRequest.setModuleCode(moduleCode);
		applyUpdateRequest.setChangeLog(changeLog);
		applyUpdateRequest.addArguments(arguments);

		return doExecuteCommand(de, applyUpdateRequest);
	}

	/**
	 * 获取模型下载地址
	 * 
	 * @param moduleCode
	 * @param changeLog
	 * @param token
	 * @param dbcode
	 * @return
	 * @throws IOException
	 * @throws MessageException
	 */
	private JSONObject applyUpdate_NewToken(String moduleCode,
			String changeLog, String token, String dbcode) throws IOException,
			MessageException {
		// As above, without extra arguments.
		WebDescriptor de = new WebDescriptor();
		de.setCommandType("ApplyUpdate");
		de.setUserToken(token);
		de.setDBCode(dbcode);
		ApplyUpdateRequest applyUpdateRequest = new ApplyUpdateRequest();
		applyUpdateRequest.setModuleCode(moduleCode);
		applyUpdateRequest.setChangeLog(changeLog);

		return doExecuteCommand(de, applyUpdateRequest);
	}

	/**
	 * 
	 * 发布模型文件上传
	 * 
	 * @param Id
	 * @param strData
	 * @param code
	 * @return 是否成功
	 */
	public Boolean doFileUpLoad(Integer Id, String strData, String code) {

		// Any exception, IOException and MessageException included, is caught and reported as
		// false. A result of true means only that the post threw nothing.
		Boolean b = true;
		FileDescriptor fdescriptor = new FileDescriptor();
		fdescriptor.setCode(code);
		UpdateFileRequest updateFile = new UpdateFileRequest(Id, strData);

		try {
			doExecuteFileCommand(fdescriptor, updateFile);
		} catch (Exception e) {
			b = false;
		}
		return b;
	}

	/**
	 * 获取资源更新(不带dbcode)
	 * 
	 * @param StartRevision
	 * @param Token
	 * @return
	 * @throws IOException
	 * @throws MessageException
	 */
	public JSONObject getDeltaData(String StartRevision, String Token)
			throws IOException, MessageException {
		// DBCode is left null here, unlike the three-argument overload. Neither getDeltaData
		// overload retries on an expired token.
		WebDescriptor de = new WebDescriptor();
		de.setCommandType("GetDeltaData");
		de.setUserToken(Token);
		GetDeltaRequest getDelta = new GetDeltaRequest();
		getDelta.setStartRevision(StartRevision);
		return doExecuteCommand(de, getDelta);
	}

	/**
	 * 获取存储区资源列表
	 * 
	 * @param StartRevision
	 * @param Token
	 * @param dbcode
	 * @return
	 * @throws IOException
	 * @throws MessageException
	 */
	public JSONObject getDeltaData(String StartRevision, String Token,
			String dbcode) throws IOException, MessageException {
		// Sends the caller's dbcode; the reply is returned without a status check.
		WebDescriptor de = new WebDescriptor();
		de.setCommandType("GetDeltaData");
		de.setUserToken(Token);
		de.setDBCode(dbcode);
		GetDeltaRequest getDelta = new GetDeltaRequest();
		getDelta.setStartRevision(StartRevision);
		return doExecuteCommand(de, getDelta);
	}
}
