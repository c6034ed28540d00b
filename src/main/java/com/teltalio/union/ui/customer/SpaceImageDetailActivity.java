/*
 * Shows one image full screen, picked from a list of image names passed in the intent, with its
 * position shown as "n/size". Tapping the image closes the screen.
 */
package com.teltalio.union.ui.customer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.util.ImageUtils;

import java.util.ArrayList;

public class SpaceImageDetailActivity extends Activity {

    ImageView imageView = null;
    TextView myText;
    String facePath;
    int index;
    int size;

    private ArrayList<String> mDatas;
    private int mPosition;

    private int mWidth;
    private int mHeight;
    private int mLocationX;
    private int mLocationY;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_increase);
        imageView = (ImageView) findViewById(R.id.ImageView1);
        myText = (TextView) findViewById(R.id.index_tv);
        mDatas = (ArrayList<String>) getIntent().getSerializableExtra("images");
        index = getIntent().getIntExtra("index", 0);
        facePath = getIntent().getStringExtra("facePhotoPath");
        // The URL joins facePhotoPath, the size segment from getImgSize(3) and the chosen list
        // entry. index defaults to 0 when the intent has none.
        ImageUtils.getInstace(SpaceImageDetailActivity.this).displayWhithDefault(imageView, facePath + UnionApplication.getImgSize(3) + mDatas.get(index), R.drawable.picwall_null);
        imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                finish();
            }
        });
        size = mDatas.size();
        // index is 0-based, so the first image shows as 1/size.
        myText.setText((index + 1) + "/" + size);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // On finishing, both transition animations are set to 0, so the screen closes without the
        // default animation.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

}
