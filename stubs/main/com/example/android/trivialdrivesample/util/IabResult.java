/* Stand-in for the billing helper's result: a response code and a message; 0 is success. */
package com.example.android.trivialdrivesample.util;

public class IabResult {
    static final int OK = 0;
    static final int ITEM_NOT_OWNED = 8;
    static final int BAD_RESPONSE = -1002;
    static final int USER_CANCELLED = -1005;
    private final int response;
    private final String message;

    /**
     * The message is kept as given; the sample's result appends the response description to it.
     */
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
