/*
 * Registers the application's business controllers and database providers through two hooks
 * inherited from GApplication, and reports the database name and version. createControllers and
 * createProviders each fill a map keyed by a class object with one new instance of exactly that
 * class. Other code can then look an object up by its class, as ApprovalActivity does with
 * AuditController.class. The two lists mirror each other: each controller class here has a
 * provider registered under the matching name. When these hooks run is decided by GApplication.
 */
package com.gardevik.gmm;

import com.gardevik.common.GApplication;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.gmm.controller.AuditBillController;
import com.gardevik.gmm.controller.AuditController;
import com.gardevik.gmm.controller.AuditHistoryController;
import com.gardevik.gmm.controller.AuditorController;
import com.gardevik.gmm.controller.BalanceController;
import com.gardevik.gmm.controller.CostController;
import com.gardevik.gmm.controller.MessageController;
import com.gardevik.gmm.controller.StoreController;
import com.gardevik.gmm.controller.UserController;
import com.gardevik.gmm.model.AuditBillProvider;
import com.gardevik.gmm.model.AuditHistoryProvider;
import com.gardevik.gmm.model.AuditProvider;
import com.gardevik.gmm.model.AuditorProvider;
import com.gardevik.gmm.model.BalanceProvider;
import com.gardevik.gmm.model.CostProvider;
import com.gardevik.gmm.model.MessageProvider;
import com.gardevik.gmm.model.StoreProvider;
import com.gardevik.gmm.model.UserProvider;
import com.gardevik.store.controller.CLController;
import com.gardevik.store.controller.CLLBController;
import com.gardevik.store.controller.DJController;
import com.gardevik.store.controller.DJFJController;
import com.gardevik.store.controller.FileInfoController;
import com.gardevik.store.controller.HZDWController;
import com.gardevik.store.controller.KFController;
import com.gardevik.store.controller.SGBWController;
import com.gardevik.store.controller.SLDController;
import com.gardevik.store.controller.SLDMXController;
import com.gardevik.store.controller.XMController;
import com.gardevik.store.controller.ZRZCController;
import com.gardevik.store.controller.ZRZCMXController;
import com.gardevik.store.db.CLLBProvider;
import com.gardevik.store.db.CLProvider;
import com.gardevik.store.db.DJFJProvider;
import com.gardevik.store.db.DJProvider;
import com.gardevik.store.db.FileInfoProvider;
import com.gardevik.store.db.HZDWProvider;
import com.gardevik.store.db.KFProvider;
import com.gardevik.store.db.SGBWProvider;
import com.gardevik.store.db.SLDMXProvider;
import com.gardevik.store.db.SLDProvider;
import com.gardevik.store.db.XMProvider;
import com.gardevik.store.db.ZRZCMXProvider;
import com.gardevik.store.db.ZRZCProvider;
import com.gardevik.util.LogUtil;

import java.util.Map;

public class GmmApplication extends GApplication
{
	/**
	 * Log tag for the verbose entries written by the two create methods, so those calls can be
	 * found in the log.
	 */
	private static final String TAG = "GmmApplication";

	@Override
	protected void createControllers(Map<Class<?>, AbstractController<?>> controllers)
	{
		LogUtil.v(TAG, "createControllers()");

		// Here to create all business controllers
		controllers.clear();
		// The map is emptied just above, so a second call rebuilds the registry instead of mixing
		// old and new instances. These two variables are reused for every registration below.
		Class<?> clazz;
		AbstractController<?> controller;

		// Each entry pairs a class with a fresh instance of that same class, so a lookup by the
		// class yields an object of that type. Keep this pairing when adding a controller.
		clazz = UserController.class;
		controller = new UserController();
		controllers.put(clazz, controller);
		
		clazz = AuditController.class;
		controller = new AuditController();
		controllers.put(clazz, controller);

		clazz = MessageController.class;
		controller = new MessageController();
		controllers.put(clazz, controller);

		clazz = CostController.class;
		controller = new CostController();
		controllers.put(clazz, controller);

		clazz = StoreController.class;
		controller = new StoreController();
		controllers.put(clazz, controller);

		clazz = BalanceController.class;
		controller = new BalanceController();
		controllers.put(clazz, controller);
		
		clazz = AuditorController.class;
		controller = new AuditorController();
		controllers.put(clazz, controller);
		
		clazz = AuditHistoryController.class;
		controller = new AuditHistoryController();
		controllers.put(clazz, controller);
		
		clazz = AuditBillController.class;
		controller = new AuditBillController();
		controllers.put(clazz, controller);
		
		// Controllers from the com.gardevik.store package go into the same map as the gmm ones, so
		// both sets are looked up the same way by class.
		clazz = CLController.class;
		controller = new CLController();
		controllers.put(clazz, controller);
		
		clazz = SLDMXController.class;
		controller = new SLDMXController();
		controllers.put(clazz, controller);	

		clazz = ZRZCMXController.class;
		controller = new ZRZCMXController();
		controllers.put(clazz, controller);	

		clazz = CLLBController.class;
		controller = new CLLBController();
		controllers.put(clazz, controller);	
		
		clazz = DJController.class;
		controller = new DJController();
		controllers.put(clazz, controller);	
		
		clazz = SLDController.class;
		controller = new SLDController();
		controllers.put(clazz, controller);
		
		clazz = ZRZCController.class;
		controller = new ZRZCController();
		controllers.put(clazz, controller);
		
		clazz = HZDWController.class;
		controller = new HZDWController();
		controllers.put(clazz, controller);
		
		clazz = KFController.class;
		controller = new KFController();
		controllers.put(clazz, controller);
		
		clazz = SGBWController.class;
		controller = new SGBWController();
		controllers.put(clazz, controller);
		
		clazz = XMController.class;
		controller = new XMController();
		controllers.put(clazz, controller);

		
		// To add a controller, append another key and instance pair in this pattern. Map.put
		// replaces any earlier entry under the same key, so a class listed twice would keep only
		// its last instance.
		clazz = DJFJController.class;
		controller = new DJFJController();
		controllers.put(clazz, controller);
		
		clazz = FileInfoController.class;
		controller = new FileInfoController();
		controllers.put(clazz, controller);		
	}

	@Override
	protected void createProviders(Map<Class<?>, DatabaseProvider<?>> providers)
	{
		LogUtil.v(TAG, "createProviders()");

		// Unlike createControllers, this method does not clear the map first, so entries already
		// in it stay unless a key below replaces them.
		Class<?> key;
		DatabaseProvider<?> databaseProvider;

		// Each provider is keyed by its own class, mirroring the controller registration, and a
		// lookup by that class returns this single instance.
		key = UserProvider.class;
		databaseProvider = new UserProvider();
		providers.put(key, databaseProvider);

		key = AuditProvider.class;
		databaseProvider = new AuditProvider();
		providers.put(key, databaseProvider);

		key = MessageProvider.class;
		databaseProvider = new MessageProvider();
		providers.put(key, databaseProvider);

		key = CostProvider.class;
		databaseProvider = new CostProvider();
		providers.put(key, databaseProvider);

		key = StoreProvider.class;
		databaseProvider = new StoreProvider();
		providers.put(key, databaseProvider);

		key = BalanceProvider.class;
		databaseProvider = new BalanceProvider();
		providers.put(key, databaseProvider);
		
		key = AuditorProvider.class;
		databaseProvider = new AuditorProvider();
		providers.put(key, databaseProvider);
		
		key = AuditHistoryProvider.class;
		databaseProvider = new AuditHistoryProvider();
		providers.put(key, databaseProvider);
		
		key = AuditBillProvider.class;
		databaseProvider = new AuditBillProvider();
		providers.put(key, databaseProvider);
		
		// Providers from the com.gardevik.store package share this map with the gmm ones.
		key = CLProvider.class;
		databaseProvider = new CLProvider();
		providers.put(key, databaseProvider);

		key = SLDMXProvider.class;
		databaseProvider = new SLDMXProvider();
		providers.put(key, databaseProvider);

		key = ZRZCMXProvider.class;
		databaseProvider = new ZRZCMXProvider();
		providers.put(key, databaseProvider);
		
		key = CLLBProvider.class;
		databaseProvider = new CLLBProvider();
		providers.put(key, databaseProvider);
		
		key = DJProvider.class;
		databaseProvider = new DJProvider();
		providers.put(key, databaseProvider);
		
		key = SLDProvider.class;
		databaseProvider = new SLDProvider();
		providers.put(key, databaseProvider);
		
		key = ZRZCProvider.class;
		databaseProvider = new ZRZCProvider();
		providers.put(key, databaseProvider);
		
		key = HZDWProvider.class;
		databaseProvider = new HZDWProvider();
		providers.put(key, databaseProvider);
		
		key = KFProvider.class;
		databaseProvider = new KFProvider();
		providers.put(key, databaseProvider);
		
		key = SGBWProvider.class;
		databaseProvider = new SGBWProvider();
		providers.put(key, databaseProvider);
		
		key = XMProvider.class;
		databaseProvider = new XMProvider();
		providers.put(key, databaseProvider);
		
		key = DJFJProvider.class;
		databaseProvider = new DJFJProvider();
		providers.put(key, databaseProvider);
		
		key = FileInfoProvider.class;
		databaseProvider = new FileInfoProvider();
		providers.put(key, databaseProvider);
	}

	@Override
	public int getDBVersion() {
		// The version comes from the shared CommonConfig constant, so it is kept in one place
		// rather than written in this class.
		return CommonConfig.DatabaseInfo.VERSION;
	}

	@Override
	public String getDBName() {
		// A fixed literal, so the same database name is reported on every run.
		return "GardevikMaterialManagementDB";
	}
}
