package rsdk.webgame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Game information the shell keeps between starts, in groups (one SharedPreferences file per
 * group, e.g. "LatsLoginInfo"). A value that was never stored reads as "".
 */
public class DealGameInfo {
    private final Context mContext;

    public DealGameInfo(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getGameInfo(String group, String key) {
        SharedPreferences preferences = mContext.getSharedPreferences(group, Context.MODE_PRIVATE);
        String value = preferences.getString(key, "");
        return value == null ? "" : value;
    }

    public void saveGameInfo(String group, String key, String value) {
        mContext.getSharedPreferences(group, Context.MODE_PRIVATE).edit()
                .putString(key, value == null ? "" : value).commit();
    }
}
