package com.gardevik.common.controller;

import com.gardevik.common.GApplication;
import com.gardevik.common.model.DatabaseProvider;

/**
 * Base of the business controllers: db_provider is the registered instance of the given
 * provider class.
 */
public abstract class AbstractController<P extends DatabaseProvider<?>> {

	protected P db_provider;

	public AbstractController(Class<P> providerClass) {
		db_provider = GApplication.getInstance().getProvider(providerClass);
	}
}
