/*
 * A plain holder for a category ID and name, without the @Model or @ModelField annotations the
 * other models here use.
 */
package com.gardevik.gmm.model;

public class Category {
	private int CategoryID;
	private String Category;

	public int getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(int category_id) {
		this.CategoryID = category_id;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String value) {
		this.Category = value;
	}
}
