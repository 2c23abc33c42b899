// Stand-in for Fabric's Kit: a plain base class. Not the real library.
package io.fabric.sdk.android;

public abstract class Kit {
}
