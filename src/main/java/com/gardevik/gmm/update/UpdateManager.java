/*
 * Holds an update prompt text, a log tag and a context field, and declares no methods.
 */
package com.gardevik.gmm.update;

import android.content.Context;

/**
 * 检测版本是否更新类
 * 
 */

public class UpdateManager {

	private static final String updateMsg = "发现材料管理最新版本";
	private static final String TAG = "UpdateManager";
	private Context mContext;
}
