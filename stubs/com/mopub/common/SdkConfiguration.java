// Stand-in for the MoPub SDK (ad service; not rebuilt): initialises its mediated networks and loads custom events by class name.
package com.mopub.common;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class SdkConfiguration {
    final Set<String> networks;
    final Map<String, Map<String, String>> configurations;

    private SdkConfiguration(Builder b) {
        networks = b.networks;
        configurations = b.configurations;
    }

    public static class Builder {
        private final Set<String> networks = new LinkedHashSet<>();
        private final Map<String, Map<String, String>> configurations = new HashMap<>();

        /**
         * The ad unit ID is ignored in this stub, unlike MoPub, which uses it to initialise the
         * SDK.
         */
        public Builder(String adUnitId) {
        }

        public Builder withAdditionalNetwork(String className) {
            networks.add(className);
            return this;
        }

        public Builder withMediatedNetworkConfiguration(String className, Map<String, String> config) {
            configurations.put(className, config);
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
