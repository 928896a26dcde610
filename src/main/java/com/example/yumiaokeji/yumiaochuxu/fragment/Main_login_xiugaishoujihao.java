/*
 * Handles the first step of changing the phone number: init binds the title, an input field and a
 * "next" button that is both a click and a touch target. On click, the field's text must exactly
 * equal the password stored under "admin". A match swaps in Main_login_xiugaishoujihao_xiugai at
 * R.id.fragment_show; any mismatch shows an error dialog. The touch listener switches the button
 * between its pressed and default drawables and returns false, so the click still fires.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.utils.CustomDialog;

public class Main_login_xiugaishoujihao extends BaseFgmt implements
		View.OnClickListener, View.OnTouchListener {

	private View view;
	/**
	 * Created on the first matching click and reused afterwards, so repeat attempts add the same
	 * instance again.
	 */
	private Main_login_xiugaishoujihao_xiugai main_login_xiugaishoujihao_xiugai;

	private View main_title_back_place;
	private ImageView main_title_iv_back;

	private TextView main_title_middle;

	private EditText my_login_xiugaishoujihao_et_photo;
	private Button my_login_xiugaishoujihao_btn_xiayibu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_login_xiugaishoujihao, container,
				false);
		return view;
	}

	@Override
	public void init() {
		main_title_back_place = view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);

		main_title_iv_back = (ImageView) view
				.findViewById(R.id.main_title_iv_back);
		main_title_iv_back
				.setBackgroundDrawable(new BitmapDrawable(readBitMap(
						getActivity(), R.drawable.title_back)));

		main_title_middle = (TextView) view
				.findViewById(R.id.main_title_middle);
		main_title_middle.setText("修改手机号");

		my_login_xiugaishoujihao_et_photo = (EditText) view
				.findViewById(R.id.my_login_xiugaishoujihao_et_photo);

		my_login_xiugaishoujihao_btn_xiayibu = (Button) view
				.findViewById(R.id.my_login_xiugaishoujihao_btn_xiayibu);
		my_login_xiugaishoujihao_btn_xiayibu.setOnClickListener(this);
		my_login_xiugaishoujihao_btn_xiayibu.setOnTouchListener(this);
		my_login_xiugaishoujihao_btn_xiayibu
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.chuxuguan_zhuanzhang_btn_default)));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place:
			getActivity().finish();
			break;
		case R.id.my_login_xiugaishoujihao_btn_xiayibu:
			// Comparison is exact String equality, with no trimming and case-sensitive, against
			// the stored value.
			if (my_login_xiugaishoujihao_et_photo.getText().toString()
					.equals(this.getSharedPreferences("admin", "password"))) {
				if(main_login_xiugaishoujihao_xiugai==null){
					main_login_xiugaishoujihao_xiugai = new Main_login_xiugaishoujihao_xiugai();
				}
				replace2fragment_add(R.id.fragment_show, main_login_xiugaishoujihao_xiugai);
			}else{
				// A failed attempt only shows the dialog; the field keeps its text and there is no
				// retry limit.
				showAlertDialog(getActivity());
			}
			
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch (v.getId()) {
		case R.id.my_login_xiugaishoujihao_btn_xiayibu:
			// Passes the raw event with the pressed and default drawable ids; the helper picks
			// between them based on the event.
			setButtonBackground(e, my_login_xiugaishoujihao_btn_xiayibu,
					R.drawable.chuxuguan_zhuanzhang_btn_press,
					R.drawable.chuxuguan_zhuanzhang_btn_default);
			break;

		}
		// Returning false leaves the event unconsumed so onClick still runs for the button.
		return false;
	}
	
	 /**
	  * Builds a new dialog on every call; its only button, the positive one, simply dismisses it.
	  */
	 public void showAlertDialog(Context context){  
		  
	        CustomDialog.Builder builder = new CustomDialog.Builder(context);  
	        builder.setMessage("密码输入错误");  
	        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {  
	            	dialog.dismiss();
	            	
	            }  
	        });  
	        builder.create().show();  
	    }  

}
