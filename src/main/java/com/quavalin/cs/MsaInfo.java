/*
 * Returns the OAID from the YJAPI SDK instance, or an empty string when that instance is null,
 * logging a marker before and after the check.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.hnyl.core.YJAPI;

public class MsaInfo  {

    public void init(Context context) {

    }

    public String getOAID(Activity act) {
        Log.e("msa getOAID","0");
        if (YJAPI.getInstance() == null){
            return "";
        }
        Log.e("msa getOAID","1");
        return YJAPI.getInstance().getOAID();
    }
}
