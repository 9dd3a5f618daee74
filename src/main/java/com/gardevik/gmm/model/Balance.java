/*
 * Holds one balance amount for a project and supplier, tagged with an integer Type, as an
 * AbstractModel whose fields map to JSON keys. compareTo orders balances by supplier and then by
 * type. BalanceChartData groups these by supplier and by Type 1 to 3.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

@Model(jsonName = "balance")
public class Balance extends AbstractModel {
	@ModelField(constraints = 1,
			json = "balance_id", type = ModelFieldType.MFT_INTEGER)
	private int BalanceID;

	@ModelField(json = "project_id", type = ModelFieldType.MFT_INTEGER)
	private int ProjectID;

	@ModelField(json = "project", type = ModelFieldType.MFT_STRING)
	private String Project;

	@ModelField(json = "supplier_id", type = ModelFieldType.MFT_INTEGER)
	private int SupplierID;

	@ModelField(json = "supplier", type = ModelFieldType.MFT_STRING)
	private String Supplier;

	/**
	 * BalanceChartData only reads balances whose Type is 1, 2 or 3 and ignores every other value.
	 */
	@ModelField(json = "type", type = ModelFieldType.MFT_INTEGER)
	private int Type;

	/**
	 * Kept as text. BalanceChartData parses it with Double.parseDouble, so a null or non-numeric
	 * value throws there.
	 */
	@ModelField(json = "amount", type = ModelFieldType.MFT_STRING)
	private String Amount;

	public int getBalanceID() {
		return BalanceID;
	}

	public void setBalanceID(int balance_id) {
		this.BalanceID = balance_id;
	}

	public int getProjectID() {
		return ProjectID;
	}

	public void setProjectID(int value) {
		this.ProjectID = value;
	}

	public String getProject() {
		return Project;
	}

	public void setProject(String value) {
		this.Project = value;
	}

	public int getSupplierID() {
		return SupplierID;
	}

	public void setSupplierID(int value) {
		this.SupplierID = value;
	}

	public String getSupplier() {
		return Supplier;
	}

	public void setSupplier(String value) {
		this.Supplier = value;
	}

	public int getType() {
		return Type;
	}

	public void setType(int value) {
		this.Type = value;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String value) {
		this.Amount = value;
	}

	/**
	 * Sorts ascending by SupplierID, then by Type. For example, supplier 3 against supplier 5
	 * gives -1; for the same supplier, type 2 against type 1 gives 1; equal supplier and type give
	 * 0.
	 */
	@Override
	public int compareTo(AbstractModel another) {
		// The cast throws ClassCastException when another is not a Balance.
		Balance b = (Balance) another;
		if (b.getSupplierID() > SupplierID) {
			return -1;
		} else if (b.getSupplierID() < SupplierID) {
			return 1;
		} else {
			if (b.getType() > Type)

				return -1;

			else if (b.getType() < Type)

				return 1;

		}
		return 0;
	}

	@Override
	public String getPrimaryKeyName() {
		return null;
	}

	@Override
	public String getPrimaryKeyValue() {
		return null;
	}

}
