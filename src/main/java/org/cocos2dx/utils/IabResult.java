/*
 * An immutable outcome of one billing call. The message is built once, in the constructor, with
 * the code appended.
 */
package org.cocos2dx.utils;

/**
 * The outcome of a billing operation: the store's response code (0 is OK) and a message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // Example: new IabResult(7, "Owned") gives the message "Owned (response: 7)", and a null
        // message becomes "null (response: 7)".
        this.message = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        // Every code other than 0, negative ones included, counts as failure.
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
