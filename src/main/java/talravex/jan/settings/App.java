/*
 * Application subclass that starts Crashlytics crash reporting and the mobile ads SDK at launch,
 * keeps itself as a static instance, and lazily builds the single SecurePreferences store that
 * activities fetch through getPreferences.
 */
package talravex.jan.settings;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.securepreferences.SecurePreferences;

import androidx.multidex.MultiDexApplication;

import io.fabric.sdk.android.Fabric;

public class App extends MultiDexApplication {

	private static SecurePreferences preferences;
	private static App instance;

	public static SecurePreferences getPreferences() {
		if (preferences == null) {
			preferences = new SecurePreferences(instance);
		}
		return preferences;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		MobileAds.initialize(this, "");
		instance = this;
	}
}
