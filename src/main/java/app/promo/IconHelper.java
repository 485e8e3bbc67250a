package app.promo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Icons of the battery widget path; an icon id is a drawable resource id (0 gives none).
 */
public class IconHelper {
    private static IconHelper instance;
    private Context context;

    public static IconHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IconHelper();
        }
        instance.context = context;
        return instance;
    }

    public Drawable getIcon(int id) {
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}
