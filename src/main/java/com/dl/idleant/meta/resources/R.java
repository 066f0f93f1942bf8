package com.dl.idleant.meta.resources;

public final class R {
    private R() {
    }

    /**
     * Class containing IDs for Android XML constants.
     */
    public static final class xml {
        public static final int file_paths = 0x7f050000;
        public static final int network_security_config = 0x7f050001;

        private xml() {
        }
    }
}
