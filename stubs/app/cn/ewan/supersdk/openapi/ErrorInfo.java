/*
 * Stand-in for the publisher's SDK (sign-in and billing; no registry serves it): an error of the SDK.
 */
package cn.ewan.supersdk.openapi;

public class ErrorInfo {
    private final int errorCode;
    private final String errorMsg;

    public ErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "ErrorInfo{code=" + errorCode + ", msg=" + errorMsg + "}";
    }
}
