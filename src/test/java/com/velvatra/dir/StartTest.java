/*
 * Checks SplashActivity: it stores the app version, shows an animated GIF, and 7 seconds later
 * starts FileManagerActivity once and finishes.
 */
package com.velvatra.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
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
    public void splashShowsTheGifStoresTheVersionAndOpensTheHubSevenSecondsLater() throws InterruptedException {
        // A first splash runs through its whole lifecycle and is destroyed before the one under
        // test.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("1.0", new SharedPreference(splash).getData("app_version"));
        ImageView gif = splash.findViewById(R.id.iv_splash_gif);
        // Glide decodes the GIF off the main thread; up to 300 rounds of a 10 ms real sleep and an
        // idle give it time.
        for (int i = 0; i < 300 && !(gif.getDrawable() instanceof GifDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(gif.getDrawable() instanceof GifDrawable);

        // At 6900 ms nothing has started; 200 ms more, 7100 ms in all, brings the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Only one start is recorded.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The hub must set up from that intent.
        Robolectric.buildActivity(FileManagerActivity.class, next).setup();
    }
}
