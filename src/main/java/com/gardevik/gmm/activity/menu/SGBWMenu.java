package com.gardevik.gmm.activity.menu;

/**
 * The level menu of the construction part picker: a CLMenu of its own, new on each call.
 */
public class SGBWMenu extends CLMenu {

	public static SGBWMenu getInstance() {
		return new SGBWMenu();
	}
}
