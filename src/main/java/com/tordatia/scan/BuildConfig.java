package com.tordatia.scan;

/**
 * The build constants the code reads (Gradle would generate this class; the Maven build keeps it here).
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.tordatia.scan";
}
