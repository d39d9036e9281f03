// Stand-in for the YYH store SDK's account (outside code that no registry serves); see README.
package com.appchina.usersdk.model;

public class Account {
    public String ticket;
    public String userName;
    public int age;
    private final boolean realNameAuthentication;

    public Account(String userName, String ticket, int age, boolean realNameAuthentication) {
        this.userName = userName;
        this.ticket = ticket;
        this.age = age;
        this.realNameAuthentication = realNameAuthentication;
    }

    public boolean isRealNameAuthentication() {
        return realNameAuthentication;
    }
}
