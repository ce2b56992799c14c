/*
 * Only two kinds exist; their ids, 3 and 4, are fixed in the constant declarations and read
 * through getId.
 */
package com.ixvotec.ipc;

/**
 * The kinds of calls IpcProvider serves; the id selects the handler in IpcHandlerFactory.
 */
public enum IpcRequest {
    SYNC(3),
    UTIL(4);

    private final int id;

    IpcRequest(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
