// Stand-in for the YYH store SDK's error (outside code that no registry serves); see README.
package com.appchina.usersdk.model;

public class ErrorMsg {
    public int status;
    public String message;

    public ErrorMsg(int status, String message) {
        this.status = status;
        this.message = message;
    }
}
