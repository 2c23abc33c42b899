// Stand-in for Crashlytics: a Fabric kit that does nothing. Not the real library.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
