/*
 * Shuts the app down in steps that callers combine: finishing every tracked activity, logging the
 * current user out, killing the process, and wiping locally stored records. All members are
 * static, and the nine controllers are fetched from GmmApplication when the class first loads, so
 * GmmApplication.getInstance() must already return the running application by then. logoutexit
 * chains logout and then exit, while killProcess and Clean stand alone and must be called
 * separately.
 */
package com.gardevik.gmm.activity.exit;

import android.app.Activity;

import com.gardevik.common.GApplication;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.activity.task.LogoutTask;
import com.gardevik.gmm.controller.BalanceController;
import com.gardevik.gmm.controller.CostController;
import com.gardevik.gmm.controller.StoreController;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.service.CommonService;
import com.gardevik.store.controller.DJController;
import com.gardevik.store.controller.SLDController;
import com.gardevik.store.controller.SLDMXController;
import com.gardevik.store.controller.XMController;
import com.gardevik.store.controller.ZRZCController;
import com.gardevik.store.controller.ZRZCMXController;

public class FinishApplication {

    /**
     * Looked up once during static initialisation and shared by every call to Clean.
     */
    private static DJController djCon = GmmApplication.getInstance().getController(DJController.class);
    private static SLDController sldCon = GmmApplication.getInstance().getController(SLDController.class);
    private static SLDMXController sldmxCon = GmmApplication.getInstance().getController (SLDMXController.class);
    private static ZRZCController zrzcCon= GmmApplication.getInstance().getController(ZRZCController.class);
    private static ZRZCMXController zrzcmxCon= GmmApplication.getInstance().getController(ZRZCMXController.class);
    private static XMController xmCon= GmmApplication.getInstance().getController(XMController.class);
    private static CostController costCon= GmmApplication.getInstance().getController(CostController.class);
    private static BalanceController balanceCon= GmmApplication.getInstance().getController(BalanceController.class);
    private static StoreController storeCon= GmmApplication.getInstance().getController(StoreController.class);

    public static void finishActivities() {
        for (Activity activity : GApplication.getInstance().getActivityList()) {
            activity.finish();
        }
        // The list is emptied only after the loop, so the finished activities stop being tracked;
        // clearing it first would leave nothing to finish.
        GApplication.getInstance().getActivityList().clear();
    }

    public static void logout(){
        // The token is captured before clearLoginToken blanks it, so LogoutTask receives the token
        // of the session being ended.
        String[] params={CommonService.getUserToken()};
        LogoutTask task=new LogoutTask();
        task.execute(params);
        GmmSystemInfo.getInstance().logout();
        clearLoginToken();
    }

    private static void clearLoginToken(){
        CommonService.setUserToken("");
    }

    public static void logoutexit(){
        logout();
        exit();
    }

    public static void exit() {
        finishActivities();
    }

    public static void killProcess(){
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void Clean(){
        djCon.deleteAllObj();
        sldCon.deleteAllObj();
        sldmxCon.deleteAllObj();
        zrzcCon.deleteAllObj();
        zrzcmxCon.deleteAllObj();
        xmCon.deleteAllObj();
        costCon.delAll();
        balanceCon.delAll();
        storeCon.delAll();
    }
}
