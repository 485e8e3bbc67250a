package app.promo;

/**
 * Stand-in: no ad network can be had here, so ads are never allowed.
 */
public class AdConditions {

    public static boolean canShowFullScreen() {
        return false;
    }

    public static boolean isAdAllowed() {
        return false;
    }
}
