/*
 * Data model for a user record: account, numeric user id and user name, each mapped to a JSON key
 * by @ModelField under the model name "user". Both primary-key hooks return null, so the record
 * exposes no primary key name or value to the AbstractModel machinery.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

import java.io.Serializable;

@Model(jsonName = "user")
public class User extends AbstractModel implements Serializable
{
	private static final long	serialVersionUID	= -6769117952067184541L;

	@ModelField(json = "account", type = ModelFieldType.MFT_STRING)
	private String				Account;

	/**
	 * Read and written only through the plain getter and setter; the annotation carries the JSON
	 * key, the integer type and constraints = 1.
	 */
	@ModelField(json = "user_id", constraints = 1, type = ModelFieldType.MFT_INTEGER)
	private int					UserID;

	@ModelField(json = "user_name", type = ModelFieldType.MFT_STRING)
	private String				UserName;

	public String getAccount()
	{
		return Account;
	}

	public void setAccount(String value)
	{
		this.Account = value;
	}

	public int getUserID()
	{
		return UserID;
	}

	public void setUserID(int user_id)
	{
		this.UserID = user_id;
	}

	public String getUserName()
	{
		return UserName;
	}

	public void setUserName(String value)
	{
		this.UserName = value;
	}

	@Override
	public String getPrimaryKeyName()
	{
		return null;
	}

	@Override
	public String getPrimaryKeyValue()
	{
		return null;
	}

}
