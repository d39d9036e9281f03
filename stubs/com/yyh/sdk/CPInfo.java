// Stand-in for the YYH store SDK's app config (outside code that no registry serves); see README.
package com.yyh.sdk;

public class CPInfo {
    public int appId;
    public String appKey;
    public String privateKey;
    public String publicKey;
    public int orientation;
}
