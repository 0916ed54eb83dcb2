package com.zendanex.adsdk.ad;

import java.util.Map;

/**
 * Request options for one placement.
 */
public class AdBuilder {

    /**
     * The placement plus the optional request fields AdLoader.buildRequest reads. Only the
     * placement is set; the others keep their defaults and are left out of the request.
     */
    public static class Params {
        private final String placement;
        private int priority = 1;
        private boolean enabled;
        private String title;
        private String url;
        private String strategy;
        private Map<String, String> extras;
        private String imageUrl;
        private String clickUrl;
        private String description;

        public Params(String placement) {
            this.placement = placement;
        }

        public String getPlacement() {
            return placement;
        }

        /** Number of ads a preload asks for. */
        public int getPriority() {
            return priority;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getStrategy() {
            return strategy;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String getDescription() {
            return description;
        }
    }
}
