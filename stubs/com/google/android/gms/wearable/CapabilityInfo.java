// Stand-in for the capability report of the Wear OS data layer (Google Play services, which can't be
// had here): the code only receives and logs it.
package com.google.android.gms.wearable;

public interface CapabilityInfo {
}
