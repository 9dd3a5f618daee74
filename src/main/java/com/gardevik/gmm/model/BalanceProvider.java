/*
 * Binds DatabaseProvider to Balance through the base constructor, and adds nothing else.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.DatabaseProvider;

public class BalanceProvider extends DatabaseProvider<Balance> {
	public BalanceProvider() {
		super(Balance.class);
	}
}
