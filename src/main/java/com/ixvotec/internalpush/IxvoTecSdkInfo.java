/*
 * Holds only the module version constant, readable without any setup.
 */
package com.ixvotec.internalpush;

/**
 * Version of the internal push module, reported to native code as text.
 */
public class IxvoTecSdkInfo {
    public static final int VERSION = 1;
}
