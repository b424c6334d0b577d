/*
 * Checked exception that carries an error code and a response code alongside the message. The
 * shorter constructors all delegate down to the four-argument one, which defaults the response
 * code to 0 and the cause to null when they are not given. ErrorCode lists the error-code values.
 */
package com.huawei.page.exception;

public class FLPageException extends Exception {
    public final int errorCode;
    public final int responseCode;

    public FLPageException(int code, String message) {
        this(code, message, null);
    }

    public FLPageException(int code, String message, Throwable throwable) {
        this(code, 0, message, throwable);
    }

    public FLPageException(int errorCode, int responseCode, String message) {
        this(errorCode, responseCode, message, null);
    }

    public FLPageException(int errorCode, int responseCode, String message, Throwable throwable) {
        super(message, throwable);
        this.errorCode = errorCode;
        this.responseCode = responseCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String getMessage() {
        // For example, message "load failed" with errorCode 2 and responseCode 404 gives "load
        // failed | error: 2, response: 404."; a null message produces "null | error: ...".
        return super.getMessage() + " | " + "error: " + errorCode +
                ", " + "response: " + responseCode + ".";
    }

    @Override
    public String toString() {
        // The result omits the class name that Throwable's default toString would prepend.
        return getMessage();
    }

    public interface ErrorCode {
        int OK = 0;
        int ERROR_TIMEOUT = 1;
        int ERROR_IO = 2;
        int ERROR_NO_NETWORK = 3;
        int ERROR_INVALID_PARAM = 4;
        int ERROR_INVALID_DATA = 5;
        int ERROR_INVALID_SERVER_URL = 6;
        int ERROR_RENDER = 7;
        int ERROR_NO_DATA = 8;
        int ERROR = -1;
    }
}
