/*
 * Builds the account settings screen. init wires the title bar, six list rows and a logout button
 * to this fragment as their click listener, and onClick routes each tap. Four rows open a
 * sub-screen fragment in the R.id.fragment_shezhi container; each is created on its first tap and
 * then reused, and two rows are gated on values read from the "admin" preferences. The sixth row
 * asks before clearing the image loader caches. Logout blanks the stored account keys, returns
 * result code 41 and closes the host activity.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.utils.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Acts as both click and touch listener for its own views; onTouch only swaps the logout button's
 * background and lets the tap carry on to onClick.
 */
public class Shezhi_shezhi extends BaseFgmt implements View.OnClickListener,View.OnTouchListener{
	/**
	 * Root view inflated in onCreateView; every findViewById in init searches inside it, so init
	 * must run after onCreateView.
	 */
	private View view;
	private View main_title_back_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle;
	
	/**
	 * Six tappable rows matched by id in onClick; the sixth has no sub-screen and only opens the
	 * clear-cache dialog.
	 */
	private View my_login_shezhi_place_list1,my_login_shezhi_place_list2,my_login_shezhi_place_list3,my_login_shezhi_place_list4,
				my_login_shezhi_place_list5,my_login_shezhi_place_list6;
	/**
	 * Arrow icons for the six rows, all given the same drawable and not read again after init.
	 */
	private ImageView my_login_shezhi_iv_list1,my_login_shezhi_iv_list2,my_login_shezhi_iv_list3,my_login_shezhi_iv_list4,
				my_login_shezhi_iv_list5,my_login_shezhi_iv_list6;
	private Button my_login_shezhi_btn;
	
	/**
	 * Sub-screen fragments cached after first use, so leaving and re-entering a row passes the
	 * same instance again instead of a new one.
	 */
	private Shezhi_xiugaidenglumima shezhi_xiugaidenglumima;
	private Shezhi_xiugaiqukuanmima shezhi_xiugaiqukuanmima;
	private Shezhi_bangdingyouxiang shezhi_bangdingyouxiang;
	private Shezhi_kefuzhongxin shezhi_kefuzhongxin;
	private Shezhi_yijianfankui shezhi_yijianfankui;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false: the container only supplies layout parameters, and the caller
		// adds the returned view itself.
		view=inflater.inflate(R.layout.shezhi_shezhi, container,false);
		return view;
	}
	@Override
	public void init() {
		//title
		main_title_back_place=view.findViewById(R.id.main_title_back_place);
		// The click target is the back area view, while the arrow image below only gets a
		// background.
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back=(ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle=(TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("设置");
		//body
		my_login_shezhi_place_list1=view.findViewById(R.id.my_login_shezhi_place_list1);
		my_login_shezhi_place_list1.setOnClickListener(this);
		my_login_shezhi_place_list2=view.findViewById(R.id.my_login_shezhi_place_list2);
		my_login_shezhi_place_list2.setOnClickListener(this);
		my_login_shezhi_place_list3=view.findViewById(R.id.my_login_shezhi_place_list3);
		my_login_shezhi_place_list3.setOnClickListener(this);
		my_login_shezhi_place_list4=view.findViewById(R.id.my_login_shezhi_place_list4);
		my_login_shezhi_place_list4.setOnClickListener(this);
		my_login_shezhi_place_list5=view.findViewById(R.id.my_login_shezhi_place_list5);
		my_login_shezhi_place_list5.setOnClickListener(this);
		my_login_shezhi_place_list6=view.findViewById(R.id.my_login_shezhi_place_list6);
		my_login_shezhi_place_list6.setOnClickListener(this);
		my_login_shezhi_iv_list1=(ImageView) view.findViewById(R.id.my_login_shezhi_iv_list1);
		// Each arrow bitmap is loaded through readBitMap and wrapped in its own BitmapDrawable,
		// one per row.
		my_login_shezhi_iv_list1.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_home_list_right)));
		my_login_shezhi_iv_list2=(ImageView) view.findViewById(R.id.my_login_shezhi_iv_list2);
		my_login_shezhi_iv_list2.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_home_list_right)));
		my_login_shezhi_iv_list3=(ImageView) view.findViewById(R.id.my_login_shezhi_iv_list3);
		my_login_shezhi_iv_list3.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_home_list_right)));
		my_login_shezhi_iv_list4=(ImageView) view.findViewById(R.id.my_login_shezhi_iv_list4);
		my_login_shezhi_iv_list4.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_home_list_right)));
		my_login_shezhi_iv_list5=(ImageView) view.findViewById(R.id.my_login_shezhi_iv_list5);
		my_login_shezhi_iv_list5.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_home_list_right)));
		my_login_shezhi_iv_list6=(ImageView) view.findViewById(R.id.my_login_shezhi_iv_list6);
		my_login_shezhi_iv_list6.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_home_list_right)));
		//button 
		my_login_shezhi_btn=(Button) view.findViewById(R.id.my_login_shezhi_btn);
		my_login_shezhi_btn.setOnClickListener(this);
		// The touch listener only changes the background; onTouch returns false, so the same tap
		// still reaches onClick and logs out.
		my_login_shezhi_btn.setOnTouchListener(this);
		// Starts in the default look; onTouch switches between this and the pressed drawable.
		my_login_shezhi_btn.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.my_login_shezhi_btn_default)));
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place://返回
			// Back on this screen closes the whole host activity, unlike the sub-screens, which go
			// back through replace2fragment_pop.
			getActivity().finish();
			break;
		case R.id.my_login_shezhi_place_list1://修改登录密码
			// Lazy creation: the first tap makes the fragment, and later taps hand the same
			// instance to replace2fragment_add.
			if(shezhi_xiugaidenglumima==null){
				shezhi_xiugaidenglumima=new Shezhi_xiugaidenglumima();
			}
			replace2fragment_add(R.id.fragment_shezhi, shezhi_xiugaidenglumima);
			break;
		case R.id.my_login_shezhi_place_list2://修改取款密码
			// Only a non-empty trustName opens the sub-screen; with "" the showAlertDialog notice
			// appears and nothing is opened.
			if(getSharedPreferences("admin", "trustName").equals("")){
				showAlertDialog(getActivity());
			}else{
				if(shezhi_xiugaiqukuanmima==null){
					shezhi_xiugaiqukuanmima=new Shezhi_xiugaiqukuanmima();
				}
				replace2fragment_add(R.id.fragment_shezhi, shezhi_xiugaiqukuanmima);
			}
			break;
		case R.id.my_login_shezhi_place_list3://绑定邮箱
			// Binding is offered only when no email is stored: both "" and the literal text "null"
			// count as none. Any other stored value just shows a toast.
			if(getSharedPreferences("admin", "email").equals("")||getSharedPreferences("admin", "email").equals("null")){
				if(shezhi_bangdingyouxiang==null){
					shezhi_bangdingyouxiang=new Shezhi_bangdingyouxiang();
				}
				replace2fragment_add(R.id.fragment_shezhi, shezhi_bangdingyouxiang);
			}else{
				showToast("该账号已绑定邮箱");
				}
			break;
		case R.id.my_login_shezhi_place_list4://客服中心
			if(shezhi_kefuzhongxin==null){
				shezhi_kefuzhongxin=new Shezhi_kefuzhongxin();
			}
			replace2fragment_add(R.id.fragment_shezhi, shezhi_kefuzhongxin);
			break;
		case R.id.my_login_shezhi_place_list5://意见反馈
			if(shezhi_yijianfankui==null){
				shezhi_yijianfankui=new Shezhi_yijianfankui();
			}
			replace2fragment_add(R.id.fragment_shezhi, shezhi_yijianfankui);
			break;
		case R.id.my_login_shezhi_place_list6://清除数据
			// Clearing happens only after the user confirms in showAlertDialog1.
			showAlertDialog1(getActivity());
			break;
		case R.id.my_login_shezhi_btn://退出登录
			//登出账号，置空
			  saveSharePreference("admin", "uid", "");
			  saveSharePreference("admin", "username", "");
			  saveSharePreference("admin", "sex", "");
			  saveSharePreference("admin", "Winning", "");
			  saveSharePreference("admin", "trustName", "");
			  saveSharePreference("admin", "bornday", "");
			  saveSharePreference("admin", "schoolAdress", "");
			  saveSharePreference("admin", "certifi", "");
			  saveSharePreference("admin", "email", "");
			  saveSharePreference("admin", "phonenum", "");
			  saveSharePreference("admin", "Taken", "");
			  // islogin is stored as a boolean false, unlike the string keys above.
			  saveSharePreference("admin", "islogin", false);
			  
			  // The result code is set before finish, so the activity that started this one
			  // receives 41 in its result callback.
			  getActivity().setResult(41);
			  getActivity().finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the logout button has a pressed look; any other id falls through.
		switch (v.getId()) {
		case R.id.my_login_shezhi_btn://退出登陆
			setButtonBackground(event, my_login_shezhi_btn, R.drawable.my_login_shezhi_btn_press, R.drawable.my_login_shezhi_btn_default);
			break;
			
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}
	/**
	 * One-button notice; its button only dismisses, so the user stays on this screen.
	 */
	public void showAlertDialog(Context context){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);

		builder.setMessage("请先完成身份验证！");


		builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	/**
	 * Confirmation before clearing; the negative button only dismisses and clears nothing.
	 */
	public void showAlertDialog1(Context context){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);

		builder.setMessage("确定清空数据?");


		builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirm clears the image loader singleton's memory cache and disc cache; the
				// preference values used elsewhere in this screen are not touched.
				ImageLoader imageLoader = ImageLoader.getInstance();  
				imageLoader.clearMemoryCache();  
				imageLoader.clearDiscCache(); 
			}
		});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
}
