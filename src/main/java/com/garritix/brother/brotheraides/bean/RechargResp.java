/*
 * Two strings with getters and setters; the balance stays text until a caller parses it.
 */
package com.garritix.brother.brotheraides.bean;

/**
 * Balance after a recharge and the server's message.
 */
public class RechargResp {
    private String balance;
    private String textmessage;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTextmessage() {
        return textmessage;
    }

    public void setTextmessage(String textmessage) {
        this.textmessage = textmessage;
    }
}
