// Stand-in for the Facebook SDK core (Facebook's service is not rebuilt): a Graph request's failure.
package com.facebook;

/**
 * This stub carries no code or message, unlike the SDK's request error, which exposes getErrorCode
 * and getErrorMessage.
 */
public class FacebookRequestError {
}
