/*
 * Holds one cost amount for a project and category, tagged with an integer Type, as an
 * AbstractModel whose fields map to JSON keys. compareTo orders costs by category and then by
 * type. CostChartData groups these by category and by Type 1 to 4.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

@Model(jsonName = "cost")
public class Cost extends AbstractModel {
	@ModelField(constraints = 1,
			json = "cost_id", type = ModelFieldType.MFT_INTEGER)
	private int CostID;

	@ModelField(json = "project_id", type = ModelFieldType.MFT_INTEGER)
	private int ProjectID;

	@ModelField(json = "project", type = ModelFieldType.MFT_STRING)
	private String Project;

	@ModelField(json = "category_id", type = ModelFieldType.MFT_INTEGER)
	private int CategoryID;

	@ModelField(json = "category", type = ModelFieldType.MFT_STRING)
	private String Category;

	/**
	 * CostChartData only reads costs whose Type is 1 to 4 and ignores every other value.
	 */
	@ModelField(json = "type", type = ModelFieldType.MFT_INTEGER)
	private int Type;

	/**
	 * Kept as text. CostChartData parses it with Double.parseDouble, so a null or non-numeric
	 * value throws there.
	 */
	@ModelField(json = "amount", type = ModelFieldType.MFT_STRING)
	private String Amount;

	public int getCostID() {
		return CostID;
	}

	public void setCostID(int cost_id) {
		this.CostID = cost_id;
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

	public int getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(int value) {
		this.CategoryID = value;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String value) {
		this.Category = value;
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
	 * Sorts ascending by CategoryID, then by Type. For example, category 2 against category 4
	 * gives -1; for the same category, type 3 against type 3 gives 0.
	 */
	@Override
	public int compareTo(AbstractModel another) {
		// The cast throws ClassCastException when another is not a Cost.
		Cost c = (Cost) another;
		if (c.getCategoryID() > CategoryID) {
			return -1;
		} else if (c.getCategoryID() < CategoryID) {
			return 1;
		} else {
			if (c.getType() > Type)
				return -1;
			else if (c.getType() < Type)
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
