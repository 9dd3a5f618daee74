package com.gardevik.gmm.activity.task;

import android.os.AsyncTask;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.controller.MessageController;
import com.gardevik.gmm.model.Message;

import java.util.List;

public class MessageTask extends AsyncTask<String, Integer, List<Message> > {

    public interface MessageUpdateListener {
        void onLoadServiceDataFinished(List<Message> messages);
    }
    
    private MessageUpdateListener handler;
    
    public void setHandler(MessageUpdateListener handler) {
        this.handler = handler;
    }
    
    @Override
    protected List<Message> doInBackground(String... params) {
        MessageController mc = GmmApplication.getInstance().getController(MessageController.class);
        // updateMessages runs before getMessages, so the list read here reflects the update. The
        // list is then handed to the listener on the UI thread.
        mc.updateMessages();
        List<Message> messages = mc.getMessages();
        return messages;
    }

    @Override
    protected void onPostExecute( List<Message> messages) {
        this.handler.onLoadServiceDataFinished(messages);
    }
}
