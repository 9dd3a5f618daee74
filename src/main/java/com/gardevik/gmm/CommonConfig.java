/*
 * Groups the app's shared constants into nested interfaces, so every field is implicitly public,
 * static and final and is read by a qualified name such as CommonConfig.UserInfo.TOKEN. The values
 * are request keys, relative server paths, server module and command names, status codes, database
 * settings and user-facing texts. Some names repeat across groups with different values, and some
 * values repeat under different names, so pick a constant by its enclosing interface, not its
 * simple name.
 */
package com.gardevik.gmm;

import android.annotation.SuppressLint;

/**
 * Suppresses the Android lint check for hardcoded storage paths, which the absolute
 * DatabaseInfo.DBPATH would otherwise trigger.
 */
@SuppressLint("SdCardPath")
@SuppressWarnings("unused")
public interface CommonConfig
{
    /**
     * The same "/Mobile" prefix begins the login, logout, audit, store, balance, cost and message
     * paths below, but each of those spells it out rather than joining this constant.
     */
    public String path = "/Mobile";

    public interface ServerParams {
        public String DESCRIPTOR = "descriptor";
        public String DATA = "data";
    }

    public interface ServerUrl {
        /**
         * Unlike the relative paths elsewhere, this one holds a full scheme, host, port and path.
         */
        public String LOGIN = "http://appserver.example:8080/appmanager/appmanager!queryAppServerUrl.do";
    }

    /**
     * ACCOUNT and USER_ACCOUNT are both "account", and PWD and PASSWORD are both "password", so
     * either name gives the same key; this PWD differs from Constant.PWD, which is "pwd".
     */
    public interface UserInfo {
        public String APPTYPE = "appType";
        public String USERID = "user_id";
        public String USERNAME = "user_name";
        public String  TOKEN = "token";
        public String  ACCOUNT = "account";
        public String  DBCODE = "dbcode";
        public String  MESSAGE = "message";
        public String  PWD = "password";
        public String USER_ACCOUNT = "account";
        public String USER = "user";
        public String PASSWORD = "password";
        public String LOGIN_URL = "/Mobile/Login";
        public String LOGOUT_URL = "/Mobile/Logout";
    }

    /**
     * User-facing texts kept as Chinese strings; AuditRes holds the submit success text in RES and
     * the failure text in RESFAL.
     */
    public interface AduitorError {
        public String AUDITERROR = "下级审批人至少选择一个！";
    }

    public interface AuditRes {
        public String RES = "提交成功！";
        public String RESFAL = "提交失败！";
    }

    public interface Page {
        public String PAGE = "page";
        public String ZRZC = "zrzc";
        public String FLD = "fld";
        public String SLD = "sld";
    }


    public interface Token {
        public String TOKEN = "token";
    }

    /**
     * Two-state values held as the strings "1" and "0", not as numbers or booleans, so compare
     * them with equals.
     */
    public interface QX {
        public String OK = "1";
        public String NO = "0";
    }

    /**
     * Several descriptor values differ from their constant names, e.g. CLGG is "CL_GG" and FLD is
     * "KF_FLD", and they differ from Server_UPLOAD, where FLD is just "FLD".
     */
    public interface JSONDesc {
        public String CL = "CL";
        public String CLGG = "CL_GG";
        public String KF = "ZY_KFZD";
        public String CLLB = "ZY_CLLBZD";
        public String XM = "XM";
        public String XMSGBW = "XM_SGBW";
        public String FLD = "KF_FLD";
        public String FLDMX = "KF_FLD_MX";
        public String SLD = "KF_SLD";
        public String SLDMX = "KF_SLD_MX";
        public String ZRZC = "KF_ZRZCD";
        public String ZRZCMX = "KF_ZRZCD_MX";
        public String DJ = "DJ";
        public String HZDW = "HZDW";
    }

    /**
     * INVOKE_RESULT is the key "status", and its success and failure values equal State.SUCCESS
     * and State.FAILED.
     */
    public interface ServiceInvoke {
        public String INVOKE_RESULT = "status";
        public String INVOKE_SUCCESS = "success";
        public String INVOKE_FAILED = "failed";
    }

    /**
     * GYS and LLDW are "1" and "2" here, but BarcodeType gives LLDW "3", so the same name carries
     * different codes in the two groups.
     */
    public interface Hzdwlb {
        public String HEZDWLB1 = "hzdwlb1";
        public String HEZDWLB2 = "hzdwlb2";
        public String GYS = "1";
        public String LLDW = "2";
        public String GYSLLDW = "3";
    }

    /**
     * VERSION is the int 1, separate from VersionInfo.VERSION, which is the string "1.0".
     */
    public interface DatabaseInfo {
        public String DB_NAME = "GardevikMaterialManagementDB";
        /**
         * This is the app-private database directory for the package com.gardevik.gmm, so it has to
         * follow any package rename.
         */
        public String DBPATH = "/data/data/com.gardevik.gmm/databases/";
        public int VERSION = 1;
    }

    public interface MOBILEASS {
        public String ASS = "[手机助手]";
    }

    /**
     * VERSIONURL is a relative path starting with a slash, so a host must be put in front of it
     * before it can be requested.
     */
    public interface VersionInfo {
        public String VERSION = "1.0";
        public String VERSIONMESSAGE = "检测到新版本，是否更新？";
        public String VERSIONURL = "/download/GMM3.apk";
    }

    /**
     * AuditInfo and AuditBillInfo both define GETAUDITBILL_URL with different paths,
     * "/Mobile/get_approval_bill" and "/Mobile/get_audit_bill", so the enclosing interface decides
     * which endpoint is used.
     */
    public interface AuditInfo {
        public String TOKEN = "token";
        public String LASTUPDATE = "last_update";
        public String AUDITBILL = "audit_bill";
        public String AUDIT = "audit";
        public String AUDITS = "audits";
        public String GETAUDITBILL_URL = "/Mobile/get_approval_bill";
        public String POSTAUDIT_URL = "/Mobile/post_audit";
        public String ISAUDIT = "is_audit";
        public String GETAUDIT_URL = "/Mobile/get_audit";

    }

    public interface AuditBillInfo {
        public String TOKEN = "token";
        public String AUDITID = "audit_id";
        public String AUDITRESULT = "audit_result";
        public String AUDITOPTION = "audit_option";
        public String AUDITUSERIDS = "auditor_userids";
        public String AUDITHISTORYS = "audit_historys";
        public String AUDITORS = "auditors";
        public String AUDITBILL = "audit_bill";
        public String GETAUDITBILL_URL = "/Mobile/get_audit_bill";
    }

    public interface HZDWInfo {
        public String MC = "mc";
    }

    public interface AuditHistoryInfo {
        public String TOKEN = "token";
        public String AUDITID = "audit_id";
        public String GETAUDITHISTORY_URL = "/Mobile/get_audit_history";
    }

    /**
     * The store, balance, cost and message groups share one shape: the keys "token" and
     * "last_update", a relative "/Mobile/get_..." path and a plural name such as "stores";
     * MessageInfo also adds "message".
     */
    public interface StoreInfo {
        public String TOKEN = "token";
        public String LASTUPDATE = "last_update";
        public String STORES = "stores";
        public String GETSTORE_URL = "/Mobile/get_store";
    }

    public interface BalanceInfo {
        public String TOKEN = "token";
        public String LASTUPDATE = "last_update";
        public String GETBALANCE_URL = "/Mobile/get_balance";
        public String BALANCES = "balances";
    }

    public interface CostInfo {
        public String TOKEN = "token";
        public String LASTUPDATE = "last_update";
        public String GETCOST_URL = "/Mobile/get_cost";
        public String COSTS = "costs";
    }

    public interface MessageInfo {
        public String TOKEN = "token";
        public String LASTUPDATE = "last_update";
        public String MESSAGE = "message";
        public String GETMESSAGE_URL = "/Mobile/get_message";
        public String MESSAGES = "messages";
    }

    public interface XM {
        public String CURRXM = "currxm";
    }

    /**
     * COMPLETE and YESCOMPLETE are both "1", and NOCOMPLETE and TEMP are both "0", so a stored "1"
     * or "0" cannot tell these pairs apart; SERVER is "2".
     */
    public interface State {
        public String STATENAME = "state";
        public String COMPLETE = "1";
        public String YESCOMPLETE = "1";
        public String NOCOMPLETE = "0";
        public String SERVER = "2";
        public String TEMP = "0";
        public String FAILED = "failed";
        public String SUCCESS = "success";
    }

    public interface Local {
        public String Local = "local";
    }

    public interface ConnectivityError {
        public String CONNECT_ERROR = "检测到未连接网络！";
    }
    /**
     * Int codes RESET 1, SURE_GYS 2 and SURE_CLGG 3, unlike the string codes in BarcodeType.
     */
    public interface ControlBarcode {
        public int SURE_GYS = 2;
        public int SURE_CLGG = 3;
        public int RESET = 1;
    }

    /**
     * DEFAULTPATH matches the folder suffix that Constant.saveDir writes out separately;
     * DEFAULTTYPE and IMAGEFROMSELECT are distinct extensions, ".jpg" and ".jpeg".
     */
    public interface ImageInfo {
        public String DEFAULTPATH = "/gmmimage";
        public String DEFAULTTYPE = ".jpg";
        public String IMAGEFROMSELECT = ".jpeg";
    }

    public interface BarcodeType {
        public String GYS = "1";
        public String CL = "2";
        public String LLDW = "3";
    }

    /**
     * Each value is "UPDATE_" plus a short name, though not always the constant's own: XMSGBW maps
     * to "UPDATE_SGBW".
     */
    public interface Server_UPDATE {
        public String CL = "UPDATE_CL";

        public String CLGG = "UPDATE_CLGG";
        public String KF = "UPDATE_KF";

        public String CLLB = "UPDATE_CLLB";
        public String XM = "UPDATE_XM";

        public String XMSGBW = "UPDATE_SGBW";
        public String HZDW = "UPDATE_HZDW";
        public String HZDWLB = "UPDATE_HZDWLB";
    }
    /**
     * Module names follow "Module.Mobile_..." with mixed case. DATAVERSION and VERSION differ only
     * in "Get" versus "GET", and UPLOAD is wholly upper case, so a case-sensitive comparison
     * treats each as its own name.
     */
    public interface Server_GET {
        public String CL = "Module.Mobile_Get_CL";

        public String CLGG = "Module.Mobile_Get_CLGG";
        public String KF = "Module.Mobile_Get_KF";

        public String FLD = "Module.Mobile_Get_FLD";
        public String SLD = "Module.Mobile_Get_SLD";
        public String CLLB = "Module.Mobile_Get_CLLB";
        public String ZRZC = "Module.Mobile_Get_ZRZCD";
        public String XM = "Module.Mobile_Get_XM";
        public String XMSGBW = "Module.Mobile_Get_SGBW";

        public String DATAVERSION = "Module.Mobile_Get_VERSION";
        public String HZDWLB = "Module.Mobile_Get_HZDWLB";
        public String HZDW = "Module.Mobile_Get_HZDW";
        /**
         * URL is a relative path, DEFURL is a bare host with no scheme, and DEFCOMPANY is a single
         * dot.
         */
        public String URL = "/Server/GMM3WebServer.dll/Mobile";
        public String DEFURL = "cloud.example";
        public String DEFCOMPANY = ".";

        public String UPLOAD = "MODULE.MOBILE_APPLYUPDATE";

        public String MESSAGE = "Module.Mobile_NotifyMsg";

        public String VERSION = "Module.Mobile_GET_VERSION";
        public String ZFD = "Module.Mobile_ZFD";
        public String QTFYJSD = "Module.Mobile_QTFYJSD";

        public String CGJSD = "Module.Mobile_CGJSD";
        public String ZLJSD = "Module.Mobile_ZLJSD";

        public String DBJSD = "Module.Mobile_DBJSD";
        public String CZDJ = "Module.Mobile_CZDJ";

        public String KFSL = "Module.Mobile_KFSL";
        public String YSYSJXHDB = "Module.Mobile_YSYSJXHDB";
        public String SFCHZ = "Module.Mobile_SFCHZ";

        public String CGJH = "Module.Mobile_CGJH";
        public String XYJH = "Module.Mobile_XYJH";

        public String JSZFQKCX = "Module.Mobile_JSZFQKCX";

        public String LCSP = "Module.Mobile_LCSP";
        public String AuditFlow = "Module.Mobile_AuditFlow";
        public String AuditBill = "Module.Mobile_AuditBill";
    }

    /**
     * Upload values mostly equal their constant names; DJFJ is the exception, with "DJ_FJ".
     */
    public interface Server_UPLOAD {
        public String CL = "CL";
        public String DJFJ = "DJ_FJ";
        public String FLD = "FLD";
        public String ZRZC = "ZRZC";
        public String HZDW = "HZDW";

        public String FLDMX = "FLDMX";
        public String SLDMX = "SLDMX";

        public String SLD = "SLD";
        public String ZRZCMX = "ZRZCMX";
        public String DJ = "DJ";

        public String KF = "KF";

        public String XM = "XM";
        public String XMSGBW = "XMSGBW";
        public String FILEINFO = "FILEINFO";
    }


    public interface Command {
        public String CGETGETDELTA = "GetDeltaData";
        public String CGETSUBMODEL = "GetSubModel";

        public String CKEEPALIVE = "KeepAlive";

        public String CAPPLYUPDATE = "ApplyUpdate";

        public String CLOGIN = "Login";
        public String CLOGOUT = "Logout";
    }

    /**
     * The constant for "Delete" is spelled Delete, while the others are upper case, so refer to it
     * as ChangeType.Delete.
     */
    public interface ChangeType {
        public String Delete = "Delete";

        public String UPDATE = "Update";
        public String ADD = "Add";
    }


    public interface DataVersion {
        public String VERSION = "VERSION";
        public String REVISION = "revision";
    }
}
