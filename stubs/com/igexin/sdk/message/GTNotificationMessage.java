// Stand-in for the GeTui push SDK (com.igexin.sdk), which no registry serves: plain, no push, no client id. Called members only.
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private String messageId, taskId, clientId, title, content;

    public String getMessageId() { return messageId; }
    public String getTaskId() { return taskId; }
    public String getClientId() { return clientId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
}
