/*
 * Plain data holder; fields stay null or 0 until filled.
 */
package com.ixvotec.kinfoc.report;

/**
 * The client facts sent with share-server requests (User-Agent).
 */
public class ReportInfo {
    public String clientName;
    public int clientVersion;
    public String clientDetail;
}
