package com.zalvidex.fingertv.media.player;

public interface Player {

    /**
     * Callback target for a Player. States are plain ints, and no constants for them are declared
     * here.
     */
    public static interface Listener {

        /**
         * Called when the {@link Player}'s state changes.
         *
         */
        void onStateChanged(int state);

        /**
         * Called when the {@link Player} encounters an error.
         *
         * @param error The error code.
         */
        public void onError(int error);
    }

}
