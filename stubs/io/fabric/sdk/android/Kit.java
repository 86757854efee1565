// Stand-in for Fabric's Kit (crash-reporting service): the type Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
