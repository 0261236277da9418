/*
 * Holds the app's custom permission name as a string constant.
 */
package net.fenrezo.xueleed;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="net.fenrezo.xueleed.permission.JPUSH_MESSAGE";
    }
}
