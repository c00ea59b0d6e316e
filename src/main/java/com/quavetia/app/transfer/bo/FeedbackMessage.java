package com.quavetia.app.transfer.bo;

import types.FeedbackType;

/**
 * A feedback message as it is sent to the backend: its type, the text and how to reach the user.
 */
public class FeedbackMessage {
    private FeedbackType type;
    private String content;
    private String contact;

    public void setType(FeedbackType type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
