// Stand-in for the GeTui push SDK (com.igexin.sdk), which no registry serves: plain, no push, no client id. Called members only.
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String message);
}
