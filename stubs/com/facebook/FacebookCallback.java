// Stand-in for the Facebook SDK core (Facebook's service is not rebuilt): an operation's outcome.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
