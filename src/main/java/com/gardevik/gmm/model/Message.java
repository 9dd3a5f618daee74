/*
 * Data model for a user message, mapped to the JSON object "message" through field annotations
 * that give each field its JSON key and type. MessageID carries constraints = 1. Identity is the
 * message id alone: equals and hashCode ignore content, times and read state. A new Message counts
 * as unread because IsNew starts true.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

import java.io.Serializable;

@Model(jsonName = "message")
public class Message extends AbstractModel implements Serializable{	
	
	/**
	 * Fixed so serialized messages stay readable as long as the fields keep their types and names.
	 */
	private static final long serialVersionUID = 2522103639682125955L;

	@ModelField(constraints = 1, json = "message_id", type = ModelFieldType.MFT_INTEGER)	
	private int MessageID;
	
	@ModelField(json = "user_id", type = ModelFieldType.MFT_INTEGER)
	private int UserID;
	
	@ModelField(json = "content", type = ModelFieldType.MFT_STRING)
	private String Content;
	
	@ModelField(json = "type", type = ModelFieldType.MFT_INTEGER)
	private int Type;
	
	@ModelField(json = "created_time", type = ModelFieldType.MFT_STRING)
	private String CreatedTime;
	
	@ModelField(json = "received_time", type = ModelFieldType.MFT_STRING)
	private String ReceivedTime;
	
	/**
	 * Starts true, so a message stays unread until MessageProvider.updateMessageChecked sets it
	 * false and saves it.
	 */
	@ModelField(json = "is_new", type = ModelFieldType.MFT_BOOLEAN)
	private boolean IsNew = true;

	public int getMessageID() {
		return MessageID;
	}
	public void setMessageID(int id) {
		MessageID = id;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int value) {
		UserID = value;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String value) {
		Content = value;
	}
	public int getType() {
		return Type;
	}
	public void setType(int value) {
		Type = value;
	}
	public String getCreatedTime() {
		return CreatedTime;
	}
	public void setCreatedTime(String crateTime) {
		CreatedTime = crateTime;
	}
	public String getReceivedTime() {
		return ReceivedTime;
	}
	public void setReceivedTime(String receiveTime) {
		ReceivedTime = receiveTime;
	}
	
	public boolean isIsNew() {
		return IsNew;
	}
	public void setIsNew(boolean isNew) {
		IsNew = isNew;
	}
	

	/**
	 * Depends only on MessageID, matching equals; for example, id 5 gives 36. Two messages with
	 * the same id hash and compare alike even if their content differs.
	 */
	@Override
	public int hashCode() {
		return this.MessageID + 31;
	}
	
	@Override
	public boolean equals(Object obj) { 
        if (this == obj) 
            return true; 
        if (obj == null) 
            return false; 
        // An exact class check, so a subclass instance with the same id is not equal.
        if (getClass() != obj.getClass()) 
            return false; 
        Message other = (Message) obj; 
        return MessageID == other.MessageID; 
    } 
	

	@Override
	public String getPrimaryKeyValue() {
		return null;
	}
	
	@Override
	public String getPrimaryKeyName() {
		return null;
	}
	
}
