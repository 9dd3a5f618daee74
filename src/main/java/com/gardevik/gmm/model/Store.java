/*
 * Stock record mapped to the JSON object "store". Its fields are the project, category, type,
 * amount and date, and the amount and date are kept as strings. compareTo sorts by category id
 * ascending, then by date in String.compareTo order, then by type ascending. For example, two
 * records with the same category and date and types 1 and 3 sort with type 1 first.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

@Model(jsonName = "store")
public class Store extends AbstractModel{
	
	/**
	 * Marked with constraints = 1 like Message's id field.
	 */
	@ModelField(constraints = 1, json = "store_id", type = ModelFieldType.MFT_INTEGER)	
	private int   StoreID;
	
	@ModelField(json = "project_id", type = ModelFieldType.MFT_INTEGER)
	private int    ProjectID;
	
	@ModelField(json = "project", type = ModelFieldType.MFT_STRING)
	private String Project;
	
	@ModelField(json = "category_id", type = ModelFieldType.MFT_INTEGER)
	private int    CategoryID;
	
	@ModelField(json = "category", type = ModelFieldType.MFT_STRING)
	private String Category;
	
	@ModelField(json = "type", type = ModelFieldType.MFT_INTEGER)
	private int    Type;
	
	/**
	 * Kept as text and parsed with Double.parseDouble by StoreChartData, so it must hold a plain
	 * decimal number.
	 */
	@ModelField(json = "amount", type = ModelFieldType.MFT_STRING)
	private String  Amount;
	
	@ModelField(json = "date", type = ModelFieldType.MFT_STRING)
	private String Date;

	public int getStoreID() {
		return StoreID;
	}

	public void setStoreID(int store_id) {
		StoreID = store_id;
	}

	public int getProjectID() {
		return ProjectID;
	}

	public void setProjectID(int value) {
		ProjectID = value;
	}
	
	public String getProject() {
		return Project;
	}

	public void setProject(String value) {
		Project = value;
	}
	
	public int getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(int value) {
		CategoryID = value;
	}
	
	public String getCategory() {
		return Category;
	}

	public void setCategory(String value) {
		Category = value;
	}

	public int getType() {
		return Type;
	}

	public void setType(int value) {
		Type = value;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String value) {
		Amount = value;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String value) {
		Date = value;
	}

	@Override
	public String getPrimaryKeyValue() {
		return null;
    	
    }
	
	@Override
	public String getPrimaryKeyName() {
		return null;
	}
	
	/**
	 * Casts the argument to Store, so comparing against another model type throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(AbstractModel another) {
		Store s = (Store)(another);
		int i;
		if(s.getCategoryID() > CategoryID)
			i = -1;
		else if(s.getCategoryID() < CategoryID)
			i = 1;
		else{
			// Dates are compared as strings, so "2-10" sorts before "2-9"; the order is
			// chronological only when the date text sorts that way.
			i = Date.compareTo(s.getDate());
			if(i == 0){
				if(s.getType() > Type)
					i = -1;
				else if(s.getType() < Type)
					i = 1;
				else
					i = 0;
			}
		}
		
		return i;
			
	}
}
