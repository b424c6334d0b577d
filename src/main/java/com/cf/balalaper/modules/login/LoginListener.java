/*
 * Single callback reporting whether the attempt succeeded as a boolean.
 */
package com.cf.balalaper.modules.login;

public interface LoginListener {
    void onResult(boolean success);
}
