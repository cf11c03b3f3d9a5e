/*
 * Wraps one private SharedPreferences file, creating its editor once in the constructor. Each
 * setter writes through that shared editor and commits at once. Each getter falls back to a
 * default when the key is missing.
 */
package com.meltaza.filesharing.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

    private static final String PREF_NAME = "transfer_data_preference";
    private static final String USER_FEEDBACK = "user_feedback";

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Only this app can read the file.
     */
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    public SharedPreference(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.editor = sharedPreferences.edit();
    }

    public void setData(String datakey, String dataValue) {
        editor.putString(datakey, dataValue);
        // commit writes to disk synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public String getData(String datakey) {
        return sharedPreferences.getString(datakey, "");
    }

    public void setUserFeedback(boolean isFeedback) {
        editor.putBoolean(USER_FEEDBACK, isFeedback);
        editor.commit();
    }

    public boolean getUserFeedback() {
        // Returns false until setUserFeedback has stored a value.
        return sharedPreferences.getBoolean(USER_FEEDBACK, false);
    }
}
