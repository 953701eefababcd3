package bravavan.cllpl.com.myapplication;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "bravavan.cllpl.com.myapplication";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "pred";
    public static final int VERSION_CODE = 503;
    public static final String VERSION_NAME = "5.0.3";
}
