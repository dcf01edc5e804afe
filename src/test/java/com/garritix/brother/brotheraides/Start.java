package com.garritix.brother.brotheraides;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.garritix.brother.brotheraides.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.Backend;

/**
 * The program's start (README "Start"; not a test, the plain test run doesn't pick it up):
 * the backend stand-in on loopback, then the launcher as the host starts it, the permissions it
 * asks for given as a user gives them; prints the screen it reaches and that screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Backend.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(splash).getNextStartedActivity(); // the system's permission request
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(0, asked, granted);
        Activity reached = Screens.open(TestApp.nextStarted());
        System.out.println(reached.getClass().getName() + " " + Screens.texts(reached.getWindow().getDecorView()));
    }
}
