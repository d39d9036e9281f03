/*
 * Checks PhoneInfoHelper's device-id fallbacks using Robolectric's telephony shadow and secure
 * settings. The device id is used when phone-state permission is granted. The Android ID is used
 * without that permission or when no device id exists. When neither is available, an id kept in a
 * file is used, and a placeholder when storage permission is missing as well. setUp empties the
 * static IMEI and IMSI so each test looks them up afresh.
 */
package com.veltevio.sdk.util;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoHelperTest {
    /**
     * The value expected when no id can be found or kept.
     */
    private static final String PLACEHOLDER = "Imei-GPApplication";
    private Application app;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // IMEI and IMSI are static, so without this an earlier test's values would be returned;
        // some tests reset them mid-test to force a second lookup.
        PhoneInfoHelper.IMEI = "";
        PhoneInfoHelper.IMSI = "";
    }

    @Test
    public void withoutPhoneStatePermissionAndroidIdIsUsed() {
        telephony.setReadPhoneStatePermission(false);
        // A device id is present but must be ignored without the permission.
        telephony.setDeviceId("860000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        assertEquals("android-id-1", PhoneInfoHelper.getImei(app));
        // Without the permission, IMSI stays empty.
        assertEquals("", PhoneInfoHelper.getImsi(app));
    }

    @Test
    public void withNoIdAnIdIsKeptInAFileAndReadBack() {
        // The storage permissions let an id be written and read back.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // A null Android ID removes the second fallback.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String id = PhoneInfoHelper.getImei(app);
        assertNotEquals(PLACEHOLDER, id);

        // Clearing the cached value makes the second call find the id again, now from the file,
        // and it must match.
        PhoneInfoHelper.IMEI = "";
        assertEquals(id, PhoneInfoHelper.getImei(app));
    }

    @Test
    public void withoutStoragePermissionAndNoIdImeiIsThePlaceholder() {
        // Without storage permissions no file can be kept, which leaves only the placeholder.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals(PLACEHOLDER, PhoneInfoHelper.getImei(app));
    }

    @Test
    public void deviceIdIsKeptWithOrWithoutASim() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        telephony.setDeviceId("860000000000001");
        assertEquals("860000000000001", PhoneInfoHelper.getImei(app));

        // Reset so the lookup after adding a subscriber id starts fresh; the device id remains the
        // result.
        PhoneInfoHelper.IMEI = "";
        telephony.setSubscriberId("460001234567890");
        assertEquals("860000000000001", PhoneInfoHelper.getImei(app));
        assertEquals("460001234567890", PhoneInfoHelper.getImsi(app));
    }

    @Test
    public void withNoDeviceIdAndroidIdIsUsed() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // No device id is set here, so the Android ID is returned.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        assertEquals("android-id-1", PhoneInfoHelper.getImei(app));
    }

    @Test
    public void osVersion() {
        // Both values are expected to pass straight through from Build.VERSION.
        assertEquals(Build.VERSION.SDK_INT, PhoneInfoHelper.getSysVerCode());
        assertEquals(Build.VERSION.RELEASE, PhoneInfoHelper.getSysVerName());
    }
}
