/*
 * Binds DatabaseProvider to AuditHistory through the base constructor, and adds nothing else.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.DatabaseProvider;

public class AuditHistoryProvider extends DatabaseProvider<AuditHistory> {
	public AuditHistoryProvider() {
		super(AuditHistory.class);
	}
}
