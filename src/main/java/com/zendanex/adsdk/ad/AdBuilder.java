/*
 * Request options for a placement are held in the nested Params: a fixed placement plus optional
 * fields that can only be read through getters. Nothing in the class changes a field after
 * construction. Each Params therefore keeps the placement as given, priority 1, enabled false, and
 * every other field null.
 */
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
        /**
         * Defaults to 1, so a preload asks for a single ad.
         */
        private int priority = 1;
        private boolean enabled;
        private String category;
        private String size;
        private String iconSize;
        private Map<String, String> extras;
        private String gameName;
        private String gameSubtype;
        private String pkgName;

        /**
         * placement is final and is not checked for null.
         */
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

        public String getCategory() {
            return category;
        }

        public String getSize() {
            return size;
        }

        public String getIconSize() {
            return iconSize;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGameSubtype() {
            return gameSubtype;
        }

        public String getPkgName() {
            return pkgName;
        }
    }
}
