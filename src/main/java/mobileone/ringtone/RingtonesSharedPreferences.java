/*
 * Reads string values from the app's private shared preferences file, which is named after the
 * package; a key that is missing gives null.
 */
package mobileone.ringtone;

import android.content.Context;
import android.content.SharedPreferences;

public class RingtonesSharedPreferences {

    private SharedPreferences preferences;

    public RingtonesSharedPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }
}
