// Stand-in for the Facebook SDK core (Facebook's service is not rebuilt): a Graph request's answer,
// its JSON body or its error.
package com.facebook;

public class GraphResponse {
    private final String mRawResponse;
    private final FacebookRequestError mError;

    GraphResponse(String rawResponse, FacebookRequestError error) {
        mRawResponse = rawResponse;
        mError = error;
    }

    public String getRawResponse() {
        return mRawResponse;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
