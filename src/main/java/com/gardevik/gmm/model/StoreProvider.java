/*
 * Database access for Store records, bound to the Store class.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.DatabaseProvider;

public class StoreProvider extends DatabaseProvider<Store>{

	public StoreProvider() {
		super(Store.class);
	}
}
