package com.norrerio.waterfall;

public interface AdCallbacks {

    /**
     * Both methods receive params.getPlacement() as placement. onError carries the code and
     * message of the last provider that failed.
     */
    public interface Listener {

        /**
         * called when ad is loaded
         *
         * @param placement placement of the request
         * @param adsType   provider of the ad: 1 GA, 2 FB, 3 KA
         * @param ad        the loaded ad
         */
        void onLoaded(String placement, int adsType, Object ad);

        /**
         * called when the last provider failed to load an ad
         *
         * @param placement placement of the request
         * @param code      error code
         * @param message   error message
         */
        void onError(String placement, int code, String message);
    }
}
