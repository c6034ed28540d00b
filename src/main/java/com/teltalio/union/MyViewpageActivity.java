/*
 * Full-screen image gallery. onCreate reads a list of image names and a starting index, builds one
 * zoomable page view per image up front, and gives that prebuilt list to a PagerAdapter. Swiping
 * updates a "current/total" counter through onPageSelected, and tapping any image closes the
 * activity.
 */
package com.teltalio.union;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.customer.TouchImageView;
import com.teltalio.union.util.Picture_Address;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyViewpageActivity extends Activity implements ViewPager.OnPageChangeListener {

private String TAG="MyViewpageActivity";


	 Intent intent;
	 private ViewPager viewPager; // android-support-v4中的滑动组件
	 final ArrayList<View> views = new ArrayList<View>(); 
	private List<String> datas;
	int index;
	TextView index_tv;
	int size;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent=getIntent();
		// The "images" extra is cast unchecked to List<String>, so the caller must put a
		// serializable list of strings.
		datas=(List<String>) intent.getSerializableExtra("images");
		// Without an "index" extra the value is -1, and the counter below then reads (-1+1) =
		// "0/size".
		index=intent.getIntExtra("index", -1);
		LogUtil.log(TAG,"index :"+index);
		// requestWindowFeature has to run before setContentView; calling it afterwards makes
		// Android throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_my_viewpage);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		index_tv=(TextView) findViewById(R.id.index_tv);
		
		// size is taken once; all page views are built now, so later changes to datas do not reach
		// the pager.
		size=datas.size();
		index_tv.setText((index+1)+"/"+size);
		// 初始化view
		for (int i = 0; i < size; i++) {
			View v = LayoutInflater.from(MyViewpageActivity.this).inflate(
					R.layout.img_item, null);
			TouchImageView img=(TouchImageView) v.findViewById(R.id.touchImageView1);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			img.setMaxZoom(4f);
			// Each image name is turned into a full address by Picture_Address.Get_Format with the
			// Picture_Wall_Details type, then loaded with picwall_null as the fallback drawable.
			String url=Picture_Address.Get_Format(datas.get(i),Picture_Address.Picture_Wall_Details,"");
			ImageUtils.getInstace( MyViewpageActivity.this).display(img,url,R.drawable.picwall_null,R.drawable.picwall_null);
			LogUtil.log("wwws", "url ="+url);
			views.add(v);
		}
		MyAdapter adapter = new MyAdapter();
		// 配置适配器
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// Set after the adapter so that the requested page exists when the pager moves to it.
		viewPager.setCurrentItem(index);

	}

	// 设置适配器
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return  size;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page key is the view itself, so an identity comparison matches a view to its
			// page.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View viewPager, int position, Object object) {

		    ((ViewPager) viewPager).removeView(views.get(position
						% size));
		}

		@Override
		public Object instantiateItem(View viewPager, int position) {
			((ViewPager) viewPager).addView(views.get(position
					% size));
			return views.get(position % size);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// 滑动图片时更新页码显示
	
			setImageBackground(position % size);
	

	}

	private void setImageBackground(int selectItems) {  
		Log.v("viewpage", "index: " + selectItems);  
		index_tv.setText((selectItems+1)+"/"+size);
	        
	}
}
