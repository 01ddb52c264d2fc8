/*
 * Maps the SDK's own negative error codes to short English texts for ExError messages. A code with
 * no case gets a generic text, so -100011, which has no case, becomes "error -100011".
 */
package com.ew.commonlogsdk.core;

/**
 * The text for each error code that BaseRequest reports.
 */
final class ErrorMessages {
    private ErrorMessages() {
    }

    /**
     * Codes are matched exactly, so any other value, 404 for example, reads "error 404".
     */
    static String getMessage(int code) {
        switch (code) {
            case -100000:
                return "network unavailable";
            case -100001:
                return "request failed";
            case -100002:
                return "no response";
            case -100003:
                return "params wrapped to nothing";
            case -100004:
                return "params could not be serialised";
            case -100005:
                return "params wrapping failed";
            case -100006:
                return "response could not be decrypted";
            case -100007:
                return "empty response";
            case -100008:
                return "response could not be parsed";
            case -100009:
                return "http error";
            case -100010:
                return "request timed out";
            case -100012:
                return "body could not be built";
            case -100016:
                return "unknown error";
            case -100017:
                return "unknown host";
            default:
                return "error " + code;
        }
    }
}
