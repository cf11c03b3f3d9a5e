/*
 * Saves the installed versionName under "app_version" in SharedPreference, shows a splash GIF, and
 * after a fixed delay replaces itself with FileManagerActivity. The delayed runnable is posted on
 * the activity's own Handler, and onDestroy clears that handler so an early exit cancels the
 * switch.
 */
package com.velvatra.dir.android.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvatra.dir.R;
import com.velvatra.dir.android.util.FileManagerApplication;
import com.meltaza.filesharing.preference.SharedPreference;

public class SplashActivity extends AppCompatActivity {

    ImageView iv_splash_gif;
    SharedPreference sharedPreference;
    /**
     * Created while the activity is constructed on the main thread, so the delayed runnable also
     * runs on the main thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sharedPreference = new SharedPreference(this);
        String previousVersion = sharedPreference.getData("app_version");
        // When a version was saved before, it is rewritten only if the installed versionName
        // differs; otherwise the installed version is stored for the first time.
        if(!previousVersion.equals("")){

            try {
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                if(!version.equals(previousVersion)) {
                    sharedPreference.setData("app_version", "" + version);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package info lookup fails, the stored value stays unchanged and only the
                // stack trace is printed.
                e.printStackTrace();
            }

        }else{

            try {
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                sharedPreference.setData("app_version", ""+version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        iv_splash_gif = findViewById(R.id.iv_splash_gif);

        // After 7000 ms (7 seconds), this opens FileManagerActivity in the splash's place and then
        // triggers the splash interstitial, unless the splash was left first (onDestroy).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(SplashActivity.this, FileManagerActivity.class);
                startActivity(intent);
                finish();

                FileManagerApplication.splashInterstialAd();

            }
        }, 7000);

        // Glide is bound to the application context rather than the activity, and both disk and
        // memory caching are off, so the GIF is decoded afresh on each launch.
        Glide.with(this.getApplicationContext())
                .asGif()
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .load(R.drawable.gif_splash)
                .into(iv_splash_gif);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // delayed switch to FileManagerActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
