/*
 * Holds the app-wide singleton. onCreate fills the provider and controller registries through two
 * abstract hooks that a subclass implements. It then listens to activity lifecycles only to drop
 * destroyed activities from the shared list. Other code reaches the registries through
 * getInstance, so nothing may look up a controller or provider before onCreate has run. Lookups go
 * by exact class, and a class that was never put in gives null. The database name and version are
 * left to the subclass.
 */
package com.gardevik.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.DatabaseProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base Application: keeps the controller and provider registries, each keyed by the concrete
 * class, and the list of open activities, which each screen joins itself and leaves when it is
 * destroyed. Providers are created before controllers, because
 * controllers take their providers from the registry when they are built.
 */
public abstract class GApplication extends Application {

	/**
	 * Set in onCreate; null until the application has been created.
	 */
	private static GApplication instance;
	public static Context mContext;

	private final Map<Class<?>, AbstractController<?>> controllers = new HashMap<Class<?>, AbstractController<?>>();
	private final Map<Class<?>, DatabaseProvider<?>> providers = new HashMap<Class<?>, DatabaseProvider<?>>();
	private final List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mContext = getApplicationContext();
		// Swapping these two calls would hand each controller a null provider, because
		// AbstractController's constructor would call getProvider on a still empty map.
		createProviders(providers);
		createControllers(controllers);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityDestroyed(Activity activity) {
				// Does nothing for an activity that was never added, since List.remove just
				// returns false.
				activityList.remove(activity);
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public static GApplication getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractController<?>> T getController(Class<T> clazz) {
		// Exact-class lookup: a subclass of a registered controller class isn't found and yields
		// null. The cast is unchecked, so an entry stored under the wrong key fails only where the
		// result is used.
		return (T) controllers.get(clazz);
	}

	@SuppressWarnings("unchecked")
	public <T extends DatabaseProvider<?>> T getProvider(Class<T> clazz) {
		return (T) providers.get(clazz);
	}

	public List<DatabaseProvider<?>> getProviders() {
		// A fresh copy, so callers such as table creation can iterate it without touching the map;
		// its order follows the HashMap and is unspecified.
		return new ArrayList<DatabaseProvider<?>>(providers.values());
	}

	public List<Activity> getActivityList() {
		// The live list, not a copy: changes made by the caller show up here, and the lifecycle
		// callback edits it too.
		return activityList;
	}

	protected abstract void createControllers(Map<Class<?>, AbstractController<?>> controllers);

	protected abstract void createProviders(Map<Class<?>, DatabaseProvider<?>> providers);

	public abstract int getDBVersion();

	public abstract String getDBName();
}
