/*
 * Stores a machine code and an ADVID string in a private SharedPreferences file whose name has a
 * leading dot. The machine code is decrypted with DesUtil.decryptDES using VALUES when read, while
 * setMachineCode stores whatever string it is given, so callers write it in the form that
 * decryption expects.
 */
package com.gh.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.gh.sdk.util.DesUtil;

public class GHMacSharedPreferences {
    private String FILE_NAME = "gh_infomac_v2_sp";
    private SharedPreferences mSharedPreferences;
    private String MACHINE_CODE = ".machineCode";
    private String ADVID = ".advid";
    private SharedPreferences.Editor editor;
    public static final String VALUES = "&yvmzgZ@";

    public GHMacSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(
                "." + FILE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    public void setMachineCode(String value) {
        editor.putString(MACHINE_CODE, value);
        editor.commit();
    }

    public String getMachineCode() {
        String mc = mSharedPreferences.getString(MACHINE_CODE, null);
        if (mc != null) {
            mc = DesUtil.decryptDES(VALUES, mc);

        }
        return mc;
    }

    public void setADVID(String value) {
        editor.putString(ADVID, value);
        editor.commit();
    }

    /**
     * Returns an empty string rather than null when no ADVID was saved, unlike getMachineCode.
     */
    public String getADVID() {
        return mSharedPreferences.getString(ADVID, "");
    }
}
