package app.core.display;

import android.app.Activity;

public class DisplayUtil {

    /**
     * Converts a pixel size to density-independent pixels, rounded to the nearest whole value.
     */
    public static int convertSize(Activity activity, int px) {
        float density = activity.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
