/*
 * Adds audit-specific operations to DatabaseProvider for Audit: bulk delete, a per-user fetch that
 * also purges old approved entries, and marking an entry as seen.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class AuditProvider extends DatabaseProvider<Audit> {
	public AuditProvider() {
		super(Audit.class);
	}

	/**
	 * Deletes the audits one at a time through the base delete; an empty list does nothing.
	 */
	public void delete(List<Audit> audits) {
		for (Audit a : audits) {
			delete(a);
		}
	}

	/**
	 * Reads the current user's ID from GmmSystemInfo and loads that user's rows, deleting expired
	 * approved ones from the store as it goes. It returns only the rows that were kept.
	 */
	public List<Audit> getAuditByUserId() {
		int userId = GmmSystemInfo.getInstance().getUserid();

		String[] linkValues = new String[1];
		// find_by_sql takes its bound values as strings, so the int ID is converted to text.
		linkValues[0] = userId + "";

		List<Audit> al = find_by_sql("select * from Audit where user_id = ?", linkValues);
		List<Audit> portalAuditList = new LinkedList<Audit>();
		for (Audit a : al) {
			// The number of seconds between the audit's trigger time and now, compared below with
			// the configured save time in seconds.
			int inte = Utils.getSecondIntervalFromNow(a.getTriggerTime());

			// approved audits older than the configured save time are removed
			if (inte > GmmSystemInfo.getInstance().getAuditSaveTime().convertToSeconds() && a.isApproval()) {
				delete(a);
			} else {
				portalAuditList.add(a);
			}
		}

		return portalAuditList;
	}

	/**
	 * Clears IsNew on the passed object itself before saving, so the caller's instance is changed
	 * as well.
	 */
	public void updateApprovalChecked(Audit data) {
		data.setIsNew(false);
		this.insertOrUpdate(data);
	}
}
