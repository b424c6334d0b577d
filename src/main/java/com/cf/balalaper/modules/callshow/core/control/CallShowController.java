/*
 * Controller contract with one start operation and one stop operation.
 */
package com.cf.balalaper.modules.callshow.core.control;

public interface CallShowController {

    void start();

    void stop();
}
