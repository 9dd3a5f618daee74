package com.gardevik.common.model;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardevik.common.GApplication;

/**
 * The one database of the application, named and versioned by GApplication. Every registered
 * provider's table is created with the database; raw/dbdata, which a first start copies into
 * place, holds the same tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper helper;

	private DatabaseHelper(GApplication app) {
		super(app, app.getDBName(), null, app.getDBVersion());
	}

	public static synchronized DatabaseHelper getHelper() {
		if (helper == null) {
			helper = new DatabaseHelper(GApplication.getInstance());
		}
		return helper;
	}

	private void createTables(SQLiteDatabase db) {
		for (DatabaseProvider<?> provider : GApplication.getInstance().getProviders()) {
			provider.createTable(db);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
	}
}
