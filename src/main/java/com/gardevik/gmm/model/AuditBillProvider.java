/*
 * Binds DatabaseProvider to AuditBill by passing the class to its base constructor, and adds
 * nothing else.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.DatabaseProvider;

public class AuditBillProvider extends DatabaseProvider<AuditBill> {
	public AuditBillProvider() {
		super(AuditBill.class);
	}
}
