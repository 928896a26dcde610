/*
 * Hosts a three-tab share screen: a title bar whose right icon opens a page only for a logged-in
 * user, three tab buttons, and a ViewPager over three child fragments. Tab clicks and page swipes
 * meet in onClick: a button click restyles the tabs and moves the pager, and a swipe fires
 * onPageSelected, which clicks the matching button. init reads every view from the layout inflated
 * in onCreateView, so it needs that layout first. The field which carries a result code from
 * onActivityResult into onStart, which then opens the second tab.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.activity.Show_one;
import com.example.yumiaokeji.yumiaochuxu.adapter.MyFragmentPagerAdapter;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.utils.CustomDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class Main_share extends BaseFgmt implements View.OnClickListener,ViewPager.OnPageChangeListener{

	/**
	 * Root of the inflated layout; init finds every child view through it, so it is null until
	 * onCreateView has run.
	 */
	private View view;
	private TextView main_title_middle;
	private ImageView main_title_right_iv;
	private View main_title_right_iv_place;
	private View main_title_right_tv_place;
	private TextView main_title_right_tv;
	
	private Main_share_huzhupingtai main_share_huzhupingtai;
	private Main_share_tuiguangdaren main_share_tuiguangdaren;
	private Main_share_chuxupaihang main_share_chuxupaihang;
	
	private View main_share_btn01;
	private ImageView main_share_iv01;
	private TextView main_share_tv01;

	private View main_share_btn02;
	private ImageView main_share_iv02;
	private TextView main_share_tv02;

	private View main_share_btn03;
	private ImageView main_share_iv03;
	private TextView main_share_tv03;
	
	private ArrayList<Fragment> fragmentsList;
	/**滑动条ViewPager*/
	private ViewPager m_vp;
	/**
	 * Set to 1 by onActivityResult on result code 32 and put back to 0 by onStart after it
	 * switches to the second tab, so each such result switches tabs only once.
	 */
	private int which = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_share, container, false);
		return view;
	}
	@Override
	public void init() {
		
		main_title_right_iv_place = view.findViewById(R.id.main_title_right_iv_place);
		main_title_right_iv_place.setOnClickListener(this);
		
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("分享");
		
		main_title_right_iv = (ImageView) view.findViewById(R.id.main_title_right_iv);
		main_title_right_iv.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_share_right_my_iv)));
		
		main_share_btn01 = view.findViewById(R.id.main_share_btn01);
		main_share_btn01.setOnClickListener(this);
		main_share_iv01 = (ImageView) view.findViewById(R.id.main_share_iv01);
		main_share_iv01.setVisibility(View.VISIBLE);
		main_share_tv01 = (TextView) view.findViewById(R.id.main_share_tv01);
		main_share_tv01.setText("互助平台");
		main_share_tv01.setTextColor(getResources().getColor(R.color.color_text));
		
		main_share_btn02 = view.findViewById(R.id.main_share_btn02);
		main_share_btn02.setOnClickListener(this);
		main_share_iv02 = (ImageView) view.findViewById(R.id.main_share_iv02);
		main_share_tv02 = (TextView) view.findViewById(R.id.main_share_tv02);
		main_share_tv02.setText("推广达人");
		main_share_tv02.setTextColor(getResources().getColor(R.color.color_text));
		
		main_share_btn03 = view.findViewById(R.id.main_share_btn03);
		main_share_btn03.setOnClickListener(this);
		main_share_iv03 = (ImageView) view.findViewById(R.id.main_share_iv03);
		main_share_tv03 = (TextView) view.findViewById(R.id.main_share_tv03);
		main_share_tv03.setText("储蓄排行");
		main_share_tv03.setTextColor(getResources().getColor(R.color.color_text));
		
		// The order of this list fixes the page index (0 first tab, 1 second, 2 third), which must
		// match the setCurrentItem values in onClick and the cases in onPageSelected.
		fragmentsList = new ArrayList<Fragment>(); 
		main_share_huzhupingtai = new Main_share_huzhupingtai();
		main_share_tuiguangdaren = new Main_share_tuiguangdaren();
		main_share_chuxupaihang = new Main_share_chuxupaihang();
		fragmentsList.add(main_share_huzhupingtai);
		fragmentsList.add(main_share_tuiguangdaren);
		fragmentsList.add(main_share_chuxupaihang);

		MyFragmentPagerAdapter  adapter = new MyFragmentPagerAdapter(getChildFragmentManager(),fragmentsList);
		m_vp = (ViewPager) view.findViewById(R.id.share_viewpager);
		m_vp.setAdapter(adapter);
		// With three pages, a limit of 3 keeps every other page alive, so no child fragment's view
		// is torn down when moving between tabs.
		m_vp.setOffscreenPageLimit(3);
		m_vp.setOnPageChangeListener(this);
      
		main_share_tv01.performClick();
		// Runs the first-tab branch of onClick so the starting look (indicator shown, highlight
		// colour, title icon visible) matches page 0 before any input.
		main_share_btn01.performClick();
		m_vp.setCurrentItem(0);
	}
	
	@Override
    public void onDetach() {
        super.onDetach();

        // Clears the support Fragment's private child-manager field by reflection, so a later
        // attach does not reuse the old child manager; if no field has that name, the exception is
        // rethrown unchecked and detaching fails with it.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_right_iv_place:
			// The page opens only when the stored login flag is true and the stored uid is
			// non-empty; if either check fails, the login prompt is shown instead.
			if( getSharedPreferences("admin", "islogin", false) && !getSharedPreferences("admin", "uid").equals("") ){
				intent2Act(Show_one.class, "which", "main_share_wodeqiuzhu");
			}else{
				showAlertDialog(getActivity());
			}
			break;
		case R.id.main_share_btn01:
			// Each tab branch shows one indicator and one highlight colour and resets the other
			// two; the title's right icon is visible only on the first tab.
			main_title_right_iv_place.setVisibility(View.VISIBLE);
			main_share_iv01.setVisibility(View.VISIBLE);
			main_share_tv01.setTextColor(getResources().getColor(R.color.color_share_bar));
			main_share_iv02.setVisibility(View.GONE);
			main_share_tv02.setTextColor(getResources().getColor(R.color.color_text));
			main_share_iv03.setVisibility(View.GONE);
			main_share_tv03.setTextColor(getResources().getColor(R.color.color_text));
			// If this changes the page, onPageSelected clicks this same button again; that second
			// pass asks for the page already shown, so ViewPager raises no new selection and the
			// round trip ends there.
			m_vp.setCurrentItem(0);
			break;
		case R.id.main_share_btn02:
			main_title_right_iv_place.setVisibility(View.GONE);
			main_share_iv01.setVisibility(View.GONE);
			main_share_tv01.setTextColor(getResources().getColor(R.color.color_text));
			main_share_iv02.setVisibility(View.VISIBLE);
			main_share_tv02.setTextColor(getResources().getColor(R.color.color_share_bar));
			main_share_iv03.setVisibility(View.GONE);
			main_share_tv03.setTextColor(getResources().getColor(R.color.color_text));
			m_vp.setCurrentItem(1);
			break;
		case R.id.main_share_btn03:
			main_title_right_iv_place.setVisibility(View.GONE);
			main_share_iv01.setVisibility(View.GONE);
			main_share_tv01.setTextColor(getResources().getColor(R.color.color_text));
			main_share_iv02.setVisibility(View.GONE);
			main_share_tv02.setTextColor(getResources().getColor(R.color.color_text));
			main_share_iv03.setVisibility(View.VISIBLE);
			main_share_tv03.setTextColor(getResources().getColor(R.color.color_share_bar));
			m_vp.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 32){
			which = 1;
		}
	}
	
	@Override
	public void onPageSelected(int position) {
		// Sends a swipe down the same path as a tab click, so onClick stays the one place that
		// decides how each tab looks.
		switch (position) {
		case 0:
			main_share_btn01.performClick();
			break;
		case 1:
			main_share_btn02.performClick();
			break;
		case 2:
			main_share_btn03.performClick();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// setCurrentItem(1) fires onPageSelected, which clicks the second button and applies its
		// styling.
		if(which == 1){
			main_share_tv02.performClick();
			m_vp.setCurrentItem(1);
			which = 0;
		}
	}
	
	/**
	 * Shown when the title icon is pressed without a login; the button only dismisses the dialog
	 * and starts nothing else.
	 */
	public void showAlertDialog(final Context context) {    
        CustomDialog.Builder builder=new CustomDialog.Builder(context);    
        builder.setMessage("您还没有登录，请先登录账户！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override    
            public void onClick(DialogInterface dialog, int which) {    
            	dialog.dismiss();
            }    

        });    
        builder.create().show();    
    }
}
