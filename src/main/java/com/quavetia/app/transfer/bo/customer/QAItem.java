package com.quavetia.app.transfer.bo.customer;

/**
 * One question of the customer-service FAQ with its answer.
 */
public class QAItem {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
