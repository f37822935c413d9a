/*
 * Part of the stand-in host: a tab's child activity launch asks SdkSandboxActivityAuthority,
 * which throws under Robolectric; on a phone the answer for this app is no.
 */
package gamebox.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
		isInAndroidSdk = false, minSdk = 34)
public class NoSdkSandboxActivityShadow {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
