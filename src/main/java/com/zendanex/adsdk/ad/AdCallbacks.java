package com.zendanex.adsdk.ad;

import java.util.List;

/**
 * Error codes passed to onError by AdLoader and AdFetchTask: 1001 empty or non-200 response or
 * empty list, 1002 parse failure, 1003 every ad filtered out, 1004 null placement, 1005 no
 * network, 1006 request superseded by a newer one.
 */
public interface AdCallbacks {

    public interface PreloadCallback {
        /**
         * @param adInfos List of AdInfo.
         */
        public void onLoaded(List<AdInfo> adInfos);

        /**
         * @param message A string representing the error.
         * @param errorCode AdLoader error code.
         */
        public void onError(String message, int errorCode);
    }

    public interface LoadCallback {

        /**
         * @param ads
         *            A list of ad item loaded.
         */
        public void onLoaded(String oid, List<AdInfo> ads);

        /**
         * @param errorMsg
         *            A string representing the error.
         * @param errorCode
         *            AdLoader error code.
         */
        public void onError(String errorMsg, int errorCode);
    }

    public interface ShowCallback {
        public void onShown(AdInfo ad);

        public void onError(String message, int errorCode);
    }

    public interface OpenCallback {
        public void onOpened(String packageName);
    }

    public interface ResultCallback {

        /**
         * @param result : A string representing the result message
         */
        public void onSuccess(String result);

        /**
         * @param error : A string representing the error message.
         */
        public void onFailure(String error);
    }
}
