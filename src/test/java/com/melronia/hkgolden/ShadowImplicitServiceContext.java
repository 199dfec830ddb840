package com.melronia.hkgolden;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host fix: Robolectric 4.18 refuses every implicit service Intent, while Android allows them
 * below targetSdkVersion 21, where this app stands.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowImplicitServiceContext extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
