package com.velvatra.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.meltaza.filesharing.preference.SharedPreference;
import com.velvatra.dir.android.activities.FileManagerActivity;
import com.velvatra.dir.android.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashStoresTheVersionAndOpensTheHubSevenSecondsLater() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("1.0", new SharedPreference(splash).getData("app_version"));
        assertNotNull(((ImageView) splash.findViewById(R.id.iv_splash_gif)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(FileManagerActivity.class, next).setup();
    }
}
