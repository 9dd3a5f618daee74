/*
 * Database provider for User records that adds a lookup by account on top of the inherited
 * listing.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.DatabaseProvider;

import java.util.List;

public class UserProvider extends DatabaseProvider<User>
{

	public UserProvider()
	{
		super(User.class);
	}

	/**
	 * Scans the whole list() result and returns the first user whose non-null account matches
	 * ignoring case; returns null if none matches or if account is null.
	 */
	public User getUserByAccount(String account)
	{
		User result = null;
		List<User> users = list();
		for (User user : users)
		{
			if (user.getAccount() != null && user.getAccount().equalsIgnoreCase(account))
			{
				result = user;
				break;
			}
		}
		return result;
	}

}
