// Stand-in for the GeTui push SDK (com.igexin.sdk), which no registry serves: plain, no push, no client id. Called members only.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private int action;

    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
}
