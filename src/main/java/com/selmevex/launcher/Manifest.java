/*
 * Holds the package's custom permission names as string constants, grouped under the nested
 * permission class so callers write them as Manifest.permission.READ_SETTINGS and so on.
 */
package com.selmevex.launcher;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String DATA_PROVIDER="com.selmevex.launcher.permission.DATA_PROVIDER";
        public static final java.lang.String INSTALL_SHORTCUT="com.selmevex.launcher.permission.INSTALL_SHORTCUT";
        public static final java.lang.String READ_SETTINGS="com.selmevex.launcher.permission.READ_SETTINGS";
        public static final java.lang.String UNINSTALL_SHORTCUT="com.selmevex.launcher.permission.UNINSTALL_SHORTCUT";
        public static final java.lang.String WRITE_SETTINGS="com.selmevex.launcher.permission.WRITE_SETTINGS";
    }
}
