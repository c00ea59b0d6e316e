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

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
