/*
 * Stores the device's Firebase messaging token in login preferences whenever Firebase reports a
 * new one, so other code can read it under the GoogleToken key.
 */
package com.evvatec.comforthome.gservice;

import com.evvatec.comforthome.util.LoginPrefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
		@Override
		public void onTokenRefresh() {
				String recent_token = FirebaseInstanceId.getInstance().getToken();
				saveToken(recent_token);
		}

		private void saveToken(String token) {
				LoginPrefs.putLoginPref("GoogleToken", token);
		}
}
