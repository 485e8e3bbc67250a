package app.promo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brivanix.kuaiya.battermanager.activity.gotoactivity.GotoOptimizeActivity;
import com.tools.doc.battery.R;

/**
 * The low-battery notification that BatteryService posts once each time the level drops to
 * AppConfig.lowBatteryLevel. Its tap opens GotoOptimizeActivity, which goes on to the optimizer.
 */
public class LowBatteryHelper {
    /** Next to the service's own ids 500, 501 and 503. */
    private static final int NOTIFICATION_ID = 502;

    public static void notifyLowBattery(Context context) {
        Intent intent = new Intent(context, GotoOptimizeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.notifi_icon)
                .setContentTitle(context.getString(R.string.low_battery_title))
                .setContentText(context.getString(R.string.low_battery_text, AppConfig.lowBatteryLevel))
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
