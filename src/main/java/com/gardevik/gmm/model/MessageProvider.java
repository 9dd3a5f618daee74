/*
 * Database access for messages, scoped to the user id currently held in GmmSystemInfo. Lists come
 * back newest first by created_time, which the pruning logic relies on.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageProvider extends DatabaseProvider<Message> {

	private static final String FILTER_KEY = "user_id";
	private static final String ORDER_CRITERION = "created_time desc";
	
	public MessageProvider() {
		super(Message.class);
	}
	
	/**
	 * Deletes one row per message and returns the summed affected-row count; an empty list returns
	 * 0.
	 */
	public int delete(List<Message> messages) {
		int affect_rows_count = 0;
		for(Message message : messages) {
			affect_rows_count += delete(message);
		}
		return affect_rows_count;
	}
	
	/**
	 * Keeps a message only if it is younger than the saved time limit and fewer than the count
	 * limit have been kept so far. Because the list is newest first, the newest ones survive: with
	 * a limit of 2 and three recent messages, the third is deleted.
	 */
	public void deleteUselessMessages() {
		GmmSystemInfo systemInfo = GmmSystemInfo.getInstance();
		List<Message> messages = getMessageByUserId();
		
		long timeThreshold = systemInfo.getMessageSaveTime().convertToSeconds();
		int countThreshold = systemInfo.getMessageSaveCount().getCount();
		
		int                        accumulatedCount = 0;
		for (int i = 0; i < messages.size(); i++) {
			Message message = messages.get(i);
			if (Utils.getSecondIntervalFromNow (message.getCreatedTime()) < timeThreshold
				&& accumulatedCount < countThreshold) {
				accumulatedCount++;
				continue;
			}
			delete(message);
		}
	}
	
	public List<Message> getMessageByUserId() {
		GmmSystemInfo systemInfo = GmmSystemInfo.getInstance();
		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put(FILTER_KEY, systemInfo.getUserid());
		return list(fieldValues, ORDER_CRITERION);
	}
	
	/**
	 * Marks the message read in memory and then writes it back, inserting it if it is not stored
	 * yet.
	 */
	public void updateMessageChecked(Message message) {
		message.setIsNew(false);
		insertOrUpdate(message);
	}
	
	/**
	 * Loads every unread row of the current user and returns how many there are.
	 */
	public int getNewMessageCount() {
		GmmSystemInfo systemInfo = GmmSystemInfo.getInstance();
		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put(FILTER_KEY, systemInfo.getUserid());
		fieldValues.put("is_new", true);
		List<Message> messages = list(fieldValues, ORDER_CRITERION);
		return messages.size();
	}
	
}
