/*
 * Checks whether Google Play services can be used on the device and registers with Google Cloud
 * Messaging on a background thread. The returned registration id is saved through
 * PreferenceKeeper. checkPlayServices casts the stored context to Activity, so that context must
 * be an Activity whenever the method is called. getNewGcmid starts a new task on each call, and
 * each task reuses the gcm field once it has been created.
 */
package com.syvolor.wecamandroid.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syvolor.wecamandroid.constant.IAppConstant;

import java.io.IOException;

/**
 * Class to do all the things related with GCM.
 */
public class NordaVikGcm {

    /* Static Values */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /* Objects */
    private Context context;
    private GoogleCloudMessaging gcm;

    /**
     * Constructor
     * @param context Context
     */
    public NordaVikGcm(Context context) {
        this.context = context;
    }

    /**
     * Function is used to check device support(Google play service availability)
     * @return boolean
     */
    public boolean checkPlayServices() {
        boolean isSupportedDevice = true;

        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // Recoverable errors show a dialog that uses request code 9000, and other errors
                // close the activity. Both cases return false.
                GooglePlayServicesUtil.getErrorDialog(resultCode,
                        (Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                ((Activity) context).finish();
            }
            isSupportedDevice = false;
        }
        return isSupportedDevice;
    }

    public void getNewGcmid() {
        new GCMIdGeneratorTask().execute();
    }

    /**
     * Class to generate new GCM id
     * 
     */
    private class GCMIdGeneratorTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String id = "";
            try {
                // Created on the first run and kept for later tasks from this instance.
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }

                // If registration throws, id stays empty, so nothing is saved and the empty string
                // is returned.
                id = gcm.register(IAppConstant.GCM_SENDER_Id_Constant());

            } catch (IOException e) {
            }
            // Null, empty or blank ids are not stored, which keeps any id saved earlier.
            if (id != null && id.trim().length() > 0) {
                new PreferenceKeeper(context).setGcmId(id);
            }
            return id;
        }
    }
}
