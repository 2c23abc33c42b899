// Stand-in for Fabric: holds the context, kits and flag it is given and does nothing else. Not the real library.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric sInstance;

    private final Context mContext;
    private final Kit[] mKits;
    private final boolean mDebuggable;

    private Fabric(Context context, Kit[] kits, boolean debuggable) {
        mContext = context;
        mKits = kits;
        mDebuggable = debuggable;
    }

    public static Fabric with(Context context, Kit... kits) {
        return with(new Fabric(context, kits, false));
    }

    /**
     * Each call replaces the stored instance, where Fabric keeps the first one and returns it from
     * later calls.
     */
    public static synchronized Fabric with(Fabric fabric) {
        sInstance = fabric;
        return fabric;
    }

    public static class Builder {
        private final Context mContext;
        private Kit[] mKits = new Kit[0];
        private boolean mDebuggable;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder kits(Kit... kits) {
            mKits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            mDebuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(mContext, mKits, mDebuggable);
        }
    }
}
