// Stand-in for the YYH store SDK's pay params (outside code that no registry serves); see README.
package com.yyh.sdk;

public class PayParams {
    public String cpOrderId;
    public String cpPrivateInfo;
    public String notifyUrl;
    public int price;
    public int waresId;
    public String waresName;
}
