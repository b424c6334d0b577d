// Stand-in for the GeTui push SDK (com.igexin.sdk), which no registry serves: plain, no push, no client id. Called members only.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
    private String code;

    public String getCode() { return code; }
}
