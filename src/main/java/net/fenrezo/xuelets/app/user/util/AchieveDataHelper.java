/*
 * Declares a class with one no-argument method that does nothing.
 */
package net.fenrezo.xuelets.app.user.util;

public class AchieveDataHelper {

    public void obainAllAcheve() {
    }

}
