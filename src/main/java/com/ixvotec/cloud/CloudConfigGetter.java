/*
 * Hands out one lazily created CloudConfig from CloudConfig.create(), shared by the whole process.
 * The volatile field with double-checked locking makes concurrent first calls create it only once.
 */
package com.ixvotec.cloud;

import jp.kingsoft.remoteconfig.CloudConfig;

public abstract class CloudConfigGetter extends CloudConfig {
    private static volatile CloudConfig instance;

    protected CloudConfigGetter() {
    }

    public static CloudConfig getInstance() {
        if (instance == null) {
            synchronized (CloudConfigGetter.class) {
                if(instance == null) {
                    instance = CloudConfig.create();
                }
            }
        }

        return instance;
    }
}
