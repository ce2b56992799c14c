/*
 * Checked failure of a blocking billing query; its message carries the response code in
 * IabResult's format.
 */
package com.google.pay.util;

/** Thrown by the blocking IabHelper queries when the billing service fails. */
public class IabException extends Exception {
    public IabException(int response, String message) {
        super(new IabResult(response, message).getMessage());
    }
}
