/*
 * Pairs a code with a message; success means exactly code 0, so every other code, the negative
 * helper codes included, is a failure.
 */
package com.google.pay.util;

/**
 * The outcome of a billing operation: a billing response code (0 is OK, 1 user cancelled, 7 item
 * already owned, 8 item not owned...) or one of IabHelper's own negative codes, with a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The code is appended to the message: IabResult(1, "Purchase cancelled") gives "Purchase
        // cancelled (response: 1)".
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    /** The same code as getResponse(). */
    public int getError() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
