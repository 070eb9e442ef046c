/*
 * Shows the follow guide as a ViewPager of three full-size images, with a RadioGroup of dots
 * below. GuideAdapter creates one ImageView per page on demand and removes it when the pager drops
 * that page. The page listener checks the dot with the same index as the selected page.
 */
package com.torbevan.backaudiocontrol.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.torbevan.backaudiocontrol.R;

/**
 * 关注微信的流程说明：三张说明图左右滑动，下方圆点标出当前页。点对话框外或返回键关闭。
 */
public class HowToFollowWXDialog extends Dialog {
	/**
	 * Page order and count; dotIds must hold one id per entry, because onPageSelected indexes it
	 * by page number.
	 */
	private int[] guideImages = { R.drawable.guide_first,
			R.drawable.guide_second, R.drawable.guide_third };
	// 与说明图一一对应的圆点
	private int[] dotIds = { R.id.radio0, R.id.radio1, R.id.radio2 };
	private ViewPager pager;
	private RadioGroup dotGroup;

	public HowToFollowWXDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_how_to_follow_weixin);
		setCanceledOnTouchOutside(true);
		pager = (ViewPager) findViewById(R.id.pager);
		dotGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		pager.setAdapter(new GuideAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				dotGroup.check(dotIds[position]);
			}
		});
		// Marks the dot for the opening page, page 0.
		dotGroup.check(dotIds[0]);
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guideImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the page view itself as its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageResource(guideImages[position]);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
