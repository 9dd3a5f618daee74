/*
 * Binds DatabaseProvider to Auditor through the base constructor, and adds nothing else.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.DatabaseProvider;

public class AuditorProvider extends DatabaseProvider<Auditor> {
	public AuditorProvider() {
		super(Auditor.class);
	}
}
