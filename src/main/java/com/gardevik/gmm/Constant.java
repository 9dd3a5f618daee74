/*
 * App-wide static fields used as mutable state; none is final, so any code can overwrite them, and
 * no synchronization guards them.
 */
package com.gardevik.gmm;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    public static String DataVersion = "";
    public static String TOKEN = "";
    public static String URL = "";
    public static String ACCOUNT = "account";
    public static String PWD = "pwd";
    public static int toUpdate = 9999;
    public static int showDetail = 8888;
    public static String tempData="";
    public static boolean temp = false;
    public static int id4Update;
    public static boolean showWaitDialog = true;

    public static String fileids = "";

    /**
     * Computed once when the class loads, from the external storage path at that moment plus
     * "/gmmimage", the same folder name as CommonConfig.ImageInfo.DEFAULTPATH.
     */
    public static String saveDir = Environment.getExternalStorageDirectory().getPath() + "/gmmimage";
    public static String fileid = "";

    public static boolean filedjtype = true;

    public static List<String> fileidlist = new ArrayList<String>();

}
