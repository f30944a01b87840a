/*
 * Holds the recipient, subject and body of an email action as plain strings, any of which may be
 * null; ActionAdapter builds it from "params" when the action's type maps to this class.
 */
package com.adswizz.interactivead.internal.model;

public final class SendEmailParams extends Params {
    private String to;
    private String subject;
    private String body;

    public SendEmailParams(String to, String subject, String body) {
        this.to = to;
        this.subject = subject;
        this.body = body;
    }

    public String getTo() {
        return to;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }
}
