package app.promo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brivanix.kuaiya.battermanager.MainActivity;
import com.brivanix.kuaiya.battermanager.common.MainApplication;
import com.tools.doc.battery.R;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback of MainActivity.requestRemoteJson: reads {"count": N}. When N is above the last count
 * kept, it keeps N and posts a notification whose tap opens the rank list (MainActivity with
 * "goto_rankList"). A count at or below the last one posts nothing.
 */
public class GcmCountCallback extends StringCallback {
    private static final String TAG = "GcmCountCallback";
    private static final String KEY_LAST_COUNT = "gcm_last_count";
    private static final int NOTIFICATION_ID = 504;

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "remote json request failed", e);
    }

    @Override
    public void onResponse(String response) {
        int count;
        try {
            count = new JSONObject(response == null ? "" : response).getInt("count");
        } catch (JSONException e) {
            Log.e(TAG, "remote json unreadable: " + response, e);
            return;
        }
        if (count <= PrefsHelper.getInt(KEY_LAST_COUNT, 0)) {
            return;
        }
        PrefsHelper.putInt(KEY_LAST_COUNT, count);
        Context context = MainApplication.appContext;
        // CLEAR_TOP: a main screen already running is made afresh with this intent, since
        // MainActivity reads "goto_rankList" from getIntent() only.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("goto_rankList", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.notifi_icon)
                .setContentTitle(context.getString(R.string.gcm_title))
                .setContentText(context.getString(R.string.gcm_text, count))
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
