/*
 * Displays a swipeable, full-screen pager over the media list held by FileManagerApplication. It
 * opens at the position given in the intent, shows a banner ad, and uses the passed path as the
 * toolbar text. The back arrow closes the activity.
 */
package com.velvatra.dir.android.activities.catagoryActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvatra.dir.R;
import com.velvatra.dir.android.adapter.FullScreenImageAdapter;
import com.velvatra.dir.android.ads.AdIntegration;
import com.velvatra.dir.android.util.FileManagerApplication;

public class ImageViewActivity extends AdIntegration {
    int imagePosition;
    String imagepath;//this use for set Image Path
    private ViewPager viewPager;
    private FullScreenImageAdapter adapter;
    TextView tv_image_path; // Tool bar

    private ImageView imgBackArrow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);



        // layout_banner is inherited from AdIntegration, and it must be bound before showAdd
        // receives it.
        layout_banner = findViewById(R.id.layout_banner);
        super.showAdd(this, layout_banner);
        tv_image_path = findViewById(R.id.tv_image_path);

        imgBackArrow = findViewById(R.id.id_back_arrow); //images back arrow
        viewPager = findViewById(R.id.pager); // this use for scroll images.

        adapter = new FullScreenImageAdapter(ImageViewActivity.this,
                FileManagerApplication.getInstance().getMediaFileListArrayList());
        Intent i = getIntent(); //get data from activity
        // A missing extra defaults to 0, the first page. The position indexes the same shared list
        // the adapter was given, so callers must pass an index into that list.
        imagePosition = i.getIntExtra("imagePosition", 0); //get int extra data from activity
        // The key is read exactly as "imageapath"; if the extra is absent, the text view gets
        // null.
        imagepath = i.getStringExtra("imageapath");//get image path extra data from activity

        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(imagePosition);

        tv_image_path.setText(imagepath);

        imgBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
