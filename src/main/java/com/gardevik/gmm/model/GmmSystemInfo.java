/*
 * Keeps the signed-in user's credentials, server address, company id, login state, last-sync
 * timestamps and app settings in memory, backed by the private SharedPreferences file
 * "GMMCurrentUser". getInstance builds one shared object and loads every field from that file in
 * init, so the application instance must exist before the first call. Most setters update the
 * field and then write it straight back with commit. Enum settings are stored by ordinal. Values
 * written to the file by other code after init are not seen until the process restarts.
 */
package com.gardevik.gmm.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.activity.enumeration.AuditSaveTime;
import com.gardevik.gmm.activity.enumeration.MessageSaveCount;
import com.gardevik.gmm.activity.enumeration.MessageSaveTime;
import com.gardevik.gmm.activity.enumeration.MessageUpdateFrequency;
import com.gardevik.util.Utils;

import java.util.Date;

public class GmmSystemInfo{
	/**
	 * Created lazily by getInstance; reads and writes of it only happen inside that synchronized
	 * method.
	 */
	private static GmmSystemInfo _instance = null;
	public static final String PKG_NAME = "com.gardevik.gmm";
	public static final String SP_CURRENT_USER = "GMMCurrentUser";
	public static final String LS_LOGIN = "login";
	public static final String LS_LOGOUT = "logout";
	/**
	 * The key constants name entries in the preferences file; renaming one leaves values saved
	 * under the old name unread.
	 */
	public static final String USER_ID_KEY = "UserIDKey";
	public static final String ACCOUNT_KEY = "AccountKey";
	public static final String PASSWORD_KEY = "PasswordKey";
	public static final String SERVER_ADDRESS_KEY = "ServerAddressKey";
	public static final String SERVER_COMPANYID_KEY = "ServerCompanyIdKey";
	public static final String LOGIN_STATUS_KEY = "LoginStatus";
	public static final String SHOW_INFO_KEY = "ShowInfoKey";
	public static final String AUDIT_LASTUPDATE_KEY = "AuditLastupdate";
	public static final String BALANCE_LASTUPDATE_KEY = "BalanceLastupdate";
	public static final String COST_LASTUPDATE_KEY = "CostLastupdate";
	public static final String STORE_LASTUPDATE_KEY = "StoreLastupdate";
	public static final String MESSAGE_LASTUPDATE_KEY = "MessageLastupdate";
	public static final String MESSAGE_SAVE_TIME_KEY = "MessageSaveTime";
	public static final String MESSAGE_SAVE_COUNT_KEY = "MessageSaveCount"; 
	public static final String AUDIT_SAVE_TIME_KEY = "AuditSaveTime";
	public static final String MESSAGE_UPDATE_KEY = "MessageUpdate";
	public static final String MESSAGE_UPDATE_FREQUENCY_KEY = "MessageUpdateFrequency";
	public static final String MESSAGE_SERVICE_NAME = "com.gardevik.gmm.activity.service.MessageUpdateService";
	public static final String AlWAYS_SUBMIT_KEY = "alwaysSubmit";
	public static final String MESSAGE_COUNT	= "messageCount"; 
	public static final String LAYOUT_TYPE = "layoutType";
	/**
	 * These four settings are saved as enum ordinals, so reordering or removing enum constants
	 * changes what a stored number means on the next load.
	 */
	private AuditSaveTime audit_save_time;
	private MessageSaveTime message_save_time;
	private MessageSaveCount message_save_count;
	private MessageUpdateFrequency message_update_frequency;
	private boolean message_notification;
	private boolean always_submit;
	private int user_id;
	private int message_count;/* 未读消息的数量 */
	private String layout_type;
	private String account;
	private String password;
	private String server_address;
	private String companyid;
	private boolean show_info;  /**首页信息条目是否展开*/
	private String login_status;
	private String balance_lastupdate;   /**存储上次余额信息更新时间*/
	private String audit_lastupdate;/**存储上次审核信息更新时间*/
	private String cost_lastupdate;/**存储上次费用信息更新时间*/
	private String store_lastupdate;/**存储上次仓库信息更新时间*/
	private String message_lastupdate;/**存储上次消息信息更新时间*/

	/**
	 * Runs once, from getInstance, and fills every field from the preferences file, using defaults
	 * for keys never written.
	 */
	protected void init(){
		
		SharedPreferences mine = getSP();
		
		user_id = mine.getInt(USER_ID_KEY, 0);
		account = mine.getString(ACCOUNT_KEY, "");
		password = mine.getString(PASSWORD_KEY, "");
		server_address = mine.getString(SERVER_ADDRESS_KEY, "server.example");
		companyid = mine.getString(SERVER_COMPANYID_KEY, ".");
		
		// Until a message sync time is saved, the app's first install time is used, so the first
		// sync starts from the install date; the other sync times start as null.
		message_lastupdate = mine.getString(MESSAGE_LASTUPDATE_KEY, getFirstInstallTime());
		audit_lastupdate = mine.getString(AUDIT_LASTUPDATE_KEY, null);
		balance_lastupdate = mine.getString(BALANCE_LASTUPDATE_KEY, null);
		cost_lastupdate = mine.getString(COST_LASTUPDATE_KEY, null);
		store_lastupdate = mine.getString(STORE_LASTUPDATE_KEY, null);
		/**首次安装显示信息栏目*/
		show_info = mine.getBoolean(SHOW_INFO_KEY, true);
				
		login_status = mine.getString(LOGIN_STATUS_KEY, LS_LOGOUT);
		
		// A missing key falls back to the last constant, for example index 2 for a three-constant
		// enum; a stored ordinal must stay below values().length or this lookup throws.
		audit_save_time = AuditSaveTime.values()[mine.getInt(AUDIT_SAVE_TIME_KEY, AuditSaveTime.values().length - 1)];
		message_save_time = MessageSaveTime.values()[mine.getInt(MESSAGE_SAVE_TIME_KEY, MessageSaveTime.values().length - 1)];
		message_save_count = MessageSaveCount.values()[mine.getInt(MESSAGE_SAVE_COUNT_KEY, MessageSaveCount.values().length - 1)];
		// Unlike the other three settings, the frequency defaults to the first constant, ordinal
		// 0.
		message_update_frequency = MessageUpdateFrequency.values()[mine.getInt(MESSAGE_UPDATE_FREQUENCY_KEY, 0)];
		message_notification = mine.getBoolean(MESSAGE_UPDATE_KEY, true);
		always_submit = mine.getBoolean(AlWAYS_SUBMIT_KEY, false);
		message_count = mine.getInt(MESSAGE_COUNT, 0);
		layout_type = mine.getString(LAYOUT_TYPE, "large");
	}

	
	public AuditSaveTime getAuditSaveTime() {
		return audit_save_time;
	}

	public MessageSaveTime getMessageSaveTime() {
		return message_save_time;
	}

	public MessageSaveCount getMessageSaveCount() {
		return message_save_count;
	}

	public MessageUpdateFrequency getMessageUpdateFrequency() {
		return message_update_frequency;
	}


	public int getUserid() {
		return user_id;
	}

	public int getMessageCount() {
		return message_count;
	}
	
	public String getLayoutType() {
		return layout_type;
	}

	/**
	 * Only changes memory; the id reaches the file on the next login(), logout() or
	 * setLoginInfo().
	 */
	public void setUserid(int value) {
		user_id = value;
	}
	public String getAccount() {
		return account;
	}


	public String getPassword() {
		return password;
	}


	public String getServerAddress() {
		return server_address;
	}


	public String getCompanyid() {
		return companyid;
	}
	
	/**
	 * Memory only; it is written out by the next login save or setSystemSetting.
	 */
	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}


	public String getMessageLastupdate() {
		return message_lastupdate;
	}

	/**
	 * The sync-time setters all write through, but their save helpers skip empty strings.
	 */
	public void setMessageLastupdate(String value) {
		message_lastupdate = value;
		doMessageUpdateSave();
	}
	
	public String getAuditLastupdate() {
		return audit_lastupdate;
	}
	public void setAuditLastupdate(String value) {
		audit_lastupdate =  value;
		doAuditUpdateSave();
	}
	
	public String getCostLastupdate() {
		return cost_lastupdate;
	}
	public void setCostLastupdate(String value) {
		cost_lastupdate =  value;
		doCostUpdateSave();
	}
	
	public String getStroelastupdate() {
		return store_lastupdate;
	}
	public void setStroelastupdate(String value) {
		store_lastupdate =  value;
		doStoreUpdateSave();
	}
	
	public boolean isMessageNotification() {
		return message_notification;
	}

	public boolean isAlowaysSubmit() {
		return always_submit;
	}
	
	
	private void doStoreUpdateSave(){
		// An empty string is kept in memory only, so the file keeps the older time and that older
		// time returns after a restart.
		if(!store_lastupdate.equals("")){
			SharedPreferences mine = getSP();
			SharedPreferences.Editor edt = mine.edit();
			edt.putString(STORE_LASTUPDATE_KEY, store_lastupdate);
			edt.commit();
		}
	}
	
	public String getBalancelastupdate() {
		return balance_lastupdate;
	}
	public void setBalancelastupdate(String value) {
		balance_lastupdate =  value;
		doBalanceUpdateSave();
	}

	/**
	 * Replaces all six settings at once and persists them together; the server address and company
	 * id are written along with them.
	 */
	public void setSystemSetting(AuditSaveTime auditSaveTime,
			MessageSaveTime messageSaveTime,
			MessageSaveCount messageSaveCount,
			MessageUpdateFrequency messageUpdateFrequency,
			boolean messageUpdate, boolean alwaysSubmit) {		
		audit_save_time = auditSaveTime;
		message_save_time = messageSaveTime;
		message_save_count = messageSaveCount;
		message_update_frequency = messageUpdateFrequency;
		message_notification = messageUpdate;
		always_submit = alwaysSubmit;
		doSystemSettingSave();
	}
	
	private void doSystemSettingSave(){
		// Nothing is saved while the server address is empty, so settings changed before a server
		// is configured live only in memory.
		if(!("").equals(server_address)){
			SharedPreferences mine = getSP();
			SharedPreferences.Editor edt = mine.edit();
			edt.putInt(AUDIT_SAVE_TIME_KEY, audit_save_time.ordinal());
			edt.putInt(MESSAGE_SAVE_TIME_KEY, message_save_time.ordinal());
			edt.putInt(MESSAGE_SAVE_COUNT_KEY, message_save_count.ordinal());
			edt.putInt(MESSAGE_UPDATE_FREQUENCY_KEY, message_update_frequency.ordinal());
			// These literal keys match SERVER_ADDRESS_KEY and SERVER_COMPANYID_KEY, so init reads
			// these values back.
			edt.putString("ServerAddressKey", server_address);
			edt.putString("ServerCompanyIdKey", companyid);
			edt.putBoolean(MESSAGE_UPDATE_KEY, message_notification);
			edt.putBoolean(AlWAYS_SUBMIT_KEY, always_submit);
			edt.commit();
		}
	}
	
	private void doBalanceUpdateSave(){
		if(!balance_lastupdate.equals("")){
			SharedPreferences mine = getSP();
			SharedPreferences.Editor edt = mine.edit();
			edt.putString(BALANCE_LASTUPDATE_KEY, balance_lastupdate);
			edt.commit();
		}
	}
	
	private void doCostUpdateSave(){
		if(!cost_lastupdate.equals("")){
			SharedPreferences mine = getSP();
			SharedPreferences.Editor edt = mine.edit();
			edt.putString(COST_LASTUPDATE_KEY, cost_lastupdate);
			edt.commit();
		}
	}


	/**
	 * Login and logout change only the status string, then rewrite the whole login block through
	 * doLoginSave.
	 */
	public void login(){
		login_status =  LS_LOGIN;
		doLoginSave();
	}


	public void logout(){
		login_status =  LS_LOGOUT;
		doLoginSave();
	}


	/**
	 * True only when the stored status equals "login"; a fresh install defaults to "logout".
	 */
	public boolean isLogined(){
		return login_status.equals(LS_LOGIN);
	}


	/**
	 * The Integer is unboxed into the int field. This saves the credentials with the current login
	 * status unchanged, so callers still call login() to mark the session active.
	 */
	public void setLoginInfo(Integer user_id, String account, 
			String password, String server_address, String companyid) {
		this.user_id = user_id;
		this.account = account;
		this.password = password;
		this.server_address = server_address;
		this.companyid = companyid;
		doLoginSave();
	}


	/**
	 * Writes unconditionally, unlike the sync-time savers; a count of 0 is stored as-is.
	 */
	public void doMessageCountSave(int count) {
		message_count = count;
		SharedPreferences mine = getSP();
		SharedPreferences.Editor edt = mine.edit();
		edt.putInt(MESSAGE_COUNT, message_count);
		edt.commit();	
	}
	

	/**
	 * Writes every login field in one commit, so the id, account, password, server, company and
	 * status in the file always come from the same moment.
	 */
	private void doLoginSave(){
		SharedPreferences mine = getSP();
		SharedPreferences.Editor edt = mine.edit();
		edt.putInt(USER_ID_KEY, user_id);
		edt.putString(ACCOUNT_KEY, account);
		edt.putString(PASSWORD_KEY, password);
		edt.putString(SERVER_ADDRESS_KEY, server_address);
		edt.putString(SERVER_COMPANYID_KEY, companyid);
		edt.putString(LOGIN_STATUS_KEY, login_status);
		edt.commit();
	}
	
	private void doMessageUpdateSave(){
		if(!message_lastupdate.equals("")){
			SharedPreferences mine = getSP();
			SharedPreferences.Editor edt = mine.edit();
			edt.putString(MESSAGE_LASTUPDATE_KEY, message_lastupdate);
			edt.commit();
		}
	}
	
	private void doAuditUpdateSave(){
		if(!audit_lastupdate.equals("")){
			SharedPreferences mine = getSP();
			SharedPreferences.Editor edt = mine.edit();
			edt.putString(AUDIT_LASTUPDATE_KEY, audit_lastupdate);
			edt.commit();
		}
	}
	
	/**
	 * Each call asks the application object for the same private preferences file; nothing is
	 * cached here.
	 */
	private SharedPreferences getSP(){
		return GmmApplication.getInstance().getSharedPreferences(SP_CURRENT_USER , 
				Context.MODE_PRIVATE);	
	}
		
	/**
	 * Yields the first-install time as display text, used only as the default message sync time.
	 */
	@SuppressLint("NewApi")
	private String getFirstInstallTime(){
		final PackageManager pm = GmmApplication.getInstance().getPackageManager();
		// 第一次安装时间
		Date date = null;
		long firstInstallTime = 0;
		try {
			// If the package lookup fails, the current time is used instead, so the default
			// becomes "now".
			firstInstallTime = pm.getPackageInfo(GmmApplication.getInstance().getPackageName(), 0).firstInstallTime;
			date = new Date(firstInstallTime);
		} catch (PackageManager.NameNotFoundException e) {
			date = new Date();
			e.printStackTrace();
		}
		return Utils.toDisplayString(date);
	}
	
	/**
	 * Synchronized so two threads cannot both build and init an instance; init runs exactly once,
	 * right after construction.
	 */
	public static synchronized GmmSystemInfo getInstance() {
		if (_instance == null) {
			_instance = new GmmSystemInfo();
			_instance.init();
		}
		return _instance;
	}


	public boolean isShowInfo() {
		return show_info;
	}


	/**
	 * Persisted immediately so the expanded or collapsed state of the home info entries survives
	 * restarts.
	 */
	public void setShowInfo(boolean value) {
		this.show_info = value;
		doShowInfoSave();		
	}
	
	private void doShowInfoSave(){
		SharedPreferences mine = getSP();
		SharedPreferences.Editor edt = mine.edit();	
		edt.putBoolean(SHOW_INFO_KEY, show_info);
		edt.commit();
	}


	/**
	 * Stored at once under LAYOUT_TYPE; init falls back to "large" when nothing is saved.
	 */
	public void setLatoutType(String layoutType) {
		layout_type = layoutType;
		SharedPreferences mine = getSP();
		SharedPreferences.Editor edt = mine.edit();	
		edt.putString(LAYOUT_TYPE, layout_type);
		edt.commit();		
	}
}
