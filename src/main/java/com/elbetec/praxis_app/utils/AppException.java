/*
 * Unchecked exception with a public numeric code; the message-only constructor sets the code to 0.
 */
package com.elbetec.praxis_app.utils;

public class AppException extends RuntimeException {

    public int code;

    public AppException(String message, int errorCode) {
        super(message);

        code = errorCode;
    }

    public AppException(String message) {
        super(message);

        code = 0;
    }
}
