/*
 * Gives LocationManager a list of its own for GpsStatus listeners, so adding one succeeds as it
 * does on a device, and removing one takes it out again. Each shadowed LocationManager keeps its
 * own list, and nothing here calls the listeners back.
 */
package com.renravan.mycamera;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's part for GPS status: for an app of the manifest's target SDK a device still
 * takes GpsStatus listeners, where Robolectric refuses them on every SDK. Set for every run in
 * robolectric.properties.
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {

    private final List<GpsStatus.Listener> gpsStatusListeners = new ArrayList<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // ArrayList.add always returns true, so every add reports success; adding the same
        // listener twice keeps it twice, and a remove takes out only one of them.
        return gpsStatusListeners.add(listener);
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.remove(listener);
    }
}
