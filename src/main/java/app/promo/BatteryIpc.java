package app.promo;

/**
 * Holds the callback that BatteryService implements; nothing consumes it.
 */
public class BatteryIpc {

    public interface Callback {
        int getPercent();

        void clearNotifications();
    }
}
