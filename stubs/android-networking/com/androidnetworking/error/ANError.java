// Stand-in for Fast Android Networking (com.androidnetworking, not served): a failed request.
package com.androidnetworking.error;

public class ANError extends Exception {
    private final int errorCode;

    public ANError(String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ANError(" + errorCode + ", " + getMessage() + ")";
    }
}
