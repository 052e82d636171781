/*
 * Removes a leading "@" from a resource name and passes the rest to the real
 * Resources.getIdentifier through a reflector. The type and package are passed on unchanged.
 */
package com.renravan.mycamera;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part for resource names: Android's getIdentifier accepts a name written as a
 * reference ("@drawable/name"), as the app's code writes them, while Robolectric's finds only the
 * bare "drawable/name". Set for every run in robolectric.properties.
 */
@Implements(Resources.class)
public class ShadowResourceNames extends ShadowResources {

    @RealObject
    private Resources resources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        // Only the first character is dropped: "@drawable/icon" becomes "drawable/icon", and a
        // name without "@" passes as it is.
        return reflector(ResourcesReflector.class, resources)
                .getIdentifier(name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
