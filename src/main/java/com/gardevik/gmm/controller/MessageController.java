/*
 * Pulls new messages from the server into a local store tagged with the current user. It also
 * exposes read, delete and checked-state operations on that store. updateMessages fetches and
 * saves first, then calls the provider's deleteUselessMessages, and reports how many messages
 * arrived.
 */
package com.gardevik.gmm.controller;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.model.Message;
import com.gardevik.gmm.model.MessageProvider;
import com.gardevik.gmm.service.MessageService;

import java.util.LinkedList;
import java.util.List;

public class MessageController extends AbstractController<MessageProvider> {

	public MessageController() {
		super(MessageProvider.class);
	}

	public int updateMessages() {
		int count = getNewMessageFromService().size();
		
		db_provider.deleteUselessMessages();
		
		return count;
	}

	/**
	 * Each message is stamped with the current user id before it is saved, so per-user queries
	 * find it. A missing or failed reply returns an empty list and stores nothing.
	 */
	private List<Message> getNewMessageFromService() {
		List<Message> messages = new LinkedList<Message>();
		JSONObject obj = MessageService.getInstance().getMessage();
		if ((obj != null) && obj.getString("status").equals("success")) {
			JSONProvider<Message> provider = new JSONProvider<Message>(
					Message.class);
			messages = provider.getObjectList(obj.getJSONArray("messages"));
			for (Message message : messages) {
				message.setUserID(GmmSystemInfo.getInstance().getUserid());
				db_provider.insertOrUpdate(message);
			}
			return messages;
		} else {
			return messages;
		}
	}

	public List<Message> getMessages() {
		return db_provider.getMessageByUserId();
	}
	
	/**
	 * True only when the provider reports one affected row per message passed in.
	 */
	public boolean delete(List<Message> messages){
		int affect_rows_count = db_provider.delete(messages);
		return affect_rows_count==messages.size();
	}
	
	public void updateMessageChecked(Message message){
		db_provider.updateMessageChecked(message);
	}
	
	public int getNewMessageCount(){
		return db_provider.getNewMessageCount();
	}
}
