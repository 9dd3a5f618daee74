/*
 * Database access for Cost records, bound to the Cost class.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.DatabaseProvider;

public class CostProvider extends DatabaseProvider<Cost> {

	public CostProvider() {
		super(Cost.class);
	}
}
