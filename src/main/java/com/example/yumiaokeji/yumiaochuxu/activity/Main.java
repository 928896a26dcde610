/*
 * Hosts the four-tab main screen, swaps each tab's fragment into one container, and on launch runs
 * background requests that refresh the stored login profile and check for a newer version. Two
 * worker threads post Messages to myHandler, and their replies are parsed and written to the
 * "admin" preferences only in handleMessage. Code 1 carries a login reply, 2 a timeout and 3 a
 * version reply. The "my" tab and onActivityResult read the islogin and uid values those replies
 * store, and activity results are passed on to child fragments found by the tags given when they
 * were added.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_home;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_my_login;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_my_unlogin;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_share;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_yoosure;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;
import com.example.yumiaokeji.yumiaochuxu.utils.UpdateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the radio group's listener, so tab selection is handled in onCheckedChanged
 * below.
 */
public class Main extends BaseAct implements RadioGroup.OnCheckedChangeListener{
	private RadioGroup main_radiogroup_place;
	private RadioButton main_radio_rb1;
	private RadioButton main_radio_rb2;
	private RadioButton main_radio_rb3;
	private RadioButton main_radio_rb4;
	/**
	 * Tab fragments are created on first selection and kept in these fields, so switching back to
	 * a tab reuses the same instance.
	 */
	private Main_home main_home;
	private Main_yoosure main_yoosure;
	private Main_share main_share;
	private Main_my_login main_my_login;
	private Main_my_unlogin main_my_unlogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取手机屏幕宽度
		FinalUtils.screenWidth = getWindowManager().getDefaultDisplay().getWidth();  
		setContentView(R.layout.main);
		// cline() runs before init(), so islogin is already false when the first tab is selected;
		// the stored profile is cleared on every launch and filled again only if the background
		// login succeeds.
		cline();
		init();
		//判断手机启动来选择是否联网更新登陆
		if (getSharedPreferences("admin", "phonenum").equals("")||getSharedPreferences("admin", "password").equals("")) {
			System.out.print("未登陆");
			cline();
		}else {
			System.out.print("登陆");
			new newThread().start();
		}
		// The version check starts on every launch, whatever the login state.
		new getVersionName().start();
		
	}
	
	//联网获取更新地址和版本更新后，如果3月15后先关闭这个APP
	public class getVersionName extends Thread{
		@Override
		public void run() {
			// Sends a GET to LoginServlet with mode=versionUpdate; a body of "outTime" becomes
			// message 2, and any other body becomes message 3 with the text under key "s".
			Map<String, String> maps=new HashMap<String, String>();
			maps.put("mode", "versionUpdate");
			System.out.println(maps);
			String url = FinalUtils.URLID+"LoginServlet";//手机发布
			//android发送网络请求通常需要放入一个独立的工作线程中,不要放在UI中
			//android4.0以上出现了不能在UI线程中使用网络,请使用线程
			new StrictMode.ThreadPolicy.Builder()  
					.permitAll().build();  
			try {
				// If the request throws, the exception is only printed and no message is sent, so
				// the handler never hears of the failure.
				String s=NetTool.sendGetRequest(url, maps, "UTF-8");
				Message m=new Message();
				if (s.equals("outTime")) {
					m.what=2;
					myHandler.sendMessage(m);
				}else {
					m.what=3;
					Bundle b=new Bundle();
					b.putString("s", s);
					m.setData(b);
					myHandler.sendMessage(m);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//比较更新
	Handler myHandler=new Handler(){
		// The handler is created as a field, so it is bound to the thread that constructs the
		// activity and handleMessage runs there; this is why preference writes, toasts and
		// finish() happen here rather than in the worker threads.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Login reply: a JSON array whose first object holds a "massage" status and the
				// profile fields.
				String s=msg.getData().getString("s");
				JSONArray ja;
				try {
					ja = new JSONArray(s);
					JSONObject j= ja.getJSONObject(0);
					System.out.println(j);
					if (j.get("massage").equals("success")) {
						// A field whose value is the string "null" is stored as an empty string;
						// each profile key below follows the same rule.
						if (j.getString("uid").equals("null")) {
							saveSharePreference("admin", "uid", "");
						}else {
							saveSharePreference("admin", "uid", j.getString("uid"));
						}
						// islogin is set to true only on "success", after uid has been written.
						saveSharePreference("admin", "islogin", true);
						//个人资料存入
						if (j.getString("sex").equals("null")) {
							saveSharePreference("admin", "sex", "");
						}else {
							saveSharePreference("admin", "sex", j.getString("sex"));
						}
						if (j.getString("Winning").equals("null")) {
							saveSharePreference("admin", "Winning", "");
						}else {
							saveSharePreference("admin", "Winning", j.getString("Winning"));
						}
						if (j.getString("Province").equals("null")) {
							saveSharePreference("admin", "Province", "");
						}else {
							saveSharePreference("admin", "Province", j.getString("Province"));
						}
						if (j.getString("City").equals("null")) {
							saveSharePreference("admin", "City", "");
						}else {
							saveSharePreference("admin", "City", j.getString("City"));
						}
						if (j.getString("County").equals("null")) {
							saveSharePreference("admin", "County", "");
						}else {
							saveSharePreference("admin", "County", j.getString("County"));
						}
						if (j.getString("trustName").equals("null")) {
							saveSharePreference("admin", "trustName", "");
						}else {
							saveSharePreference("admin", "trustName", j.getString("trustName"));
						}
						if (j.getString("bornday").equals("null")) {
							saveSharePreference("admin", "bornday", "");
						}else {
							saveSharePreference("admin", "bornday", j.getString("bornday"));
						}
						if (j.getString("schoolAdress").equals("null")) {
							saveSharePreference("admin", "schoolAdress", "");
						}else {
							saveSharePreference("admin", "schoolAdress", j.getString("schoolAdress"));
						}
						if (j.getString("certifi").equals("null")) {
							saveSharePreference("admin", "certifi", "");
						}else {
							saveSharePreference("admin", "certifi", j.getString("certifi"));
						}
						if (j.getString("email").equals("null")) {
							saveSharePreference("admin", "email", "");
						}else {
							saveSharePreference("admin", "email", j.getString("email"));
						}
						if (j.getString("phonenum").equals("null")) {
							saveSharePreference("admin", "phonenum", "");
						}else {
							saveSharePreference("admin", "phonenum", j.getString("phonenum"));
						}
						if (j.getString("Taken").equals("null")) {
							saveSharePreference("admin", "Taken", "");
						}else {
							saveSharePreference("admin", "Taken", j.getString("Taken"));
						}
						if (j.getString("head").equals("null")) {
							saveSharePreference("admin", "head", "");
						}else {
							saveSharePreference("admin", "head", j.getString("head"));
						}
					}else if (j.get("massage").equals("fail")) {
						// Both "fail" and "freeze" clear the profile through cline(); any other
						// status leaves the preferences as they were.
						cline();
					}else if (j.get("massage").equals("freeze")) {
						cline();
					}
				} catch (JSONException e) {
					// If a key is missing, getString throws and the error is only printed: keys
					// saved before that point stay written, and later ones keep their old values.
					e.printStackTrace();
				}
				break;
			case 2:
				// Sent by either worker thread when the reply body is "outTime".
				showToast("网络连接失败");
				break;
			case 3:
				String s2=msg.getData().getString("s");
				JSONArray ja2;
				try {
					ja2 = new JSONArray(s2);
					JSONObject j= ja2.getJSONObject(0);
					System.out.println(j);
					// An empty versionNum skips both the date check and the update check.
					if (!j.getString("versionNum").equals("")){
						int num=Integer.parseInt(j.getString("versionNum"));
						String downpath=j.getString("Download");
						//获取当前时间
						String time=getTime();
						// getTime() is read as two numbers taken from characters 5–6 and 8–9, and
						// the activity finishes only when both exceed their limits. For example,
						// 04 and 20 gives 4>3 and 20>15, so finish() runs, while 04 and 10 fails
						// the second test. finish() does not return early, so the update check
						// below still runs.
						if (Integer.parseInt(time.substring(5, 7))>3 && Integer.parseInt(time.substring(8, 10))>15 ) {
							finish();
						}
						//更新
						if (getVersionCode()< num) {
							// The update starts only when the server number is strictly greater:
							// local 5 against server 6 opens UpdateManager with the Download path,
							// while equal numbers do nothing.
							System.out.println("需要更新:"+getVersionCode());
				            UpdateManager updateManager=new UpdateManager(Main.this,downpath);
				            updateManager.checkUpdateInfo();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					// Also catches NumberFormatException from parseInt and out-of-range substring
					// calls, so a malformed reply ends case 3 quietly.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	//登陆信息存入SharedPreferences
	public class newThread extends Thread{
		/**
		 * POSTs mode=Login with the saved phonenum and password; "outTime" becomes message 2, and
		 * any other body becomes message 1 carrying the reply text.
		 */
		public void run() {
			Map<String, String> maps=new HashMap<String, String>();
			maps.put("mode", "Login");
			maps.put("phonenum", getSharedPreferences("admin", "phonenum"));
			maps.put("password", getSharedPreferences("admin", "password"));
			String url = FinalUtils.URLID+"LoginServlet";//手机发布
			//android发送网络请求通常需要放入一个独立的工作线程中,不要放在UI中
			//android4.0以上出现了不能在UI线程中使用网络,请使用线程
			new StrictMode.ThreadPolicy.Builder()  
					.permitAll().build();  
			try {
				String s=NetTool.sendPostRequest(url, maps, "UTF-8");
				Message m=new Message();
				if (s.equals("outTime")) {
					m.what=2;
					myHandler.sendMessage(m);
				}else {
					m.what=1;
					Bundle b=new Bundle();
					b.putString("s", s);
					m.setData(b);
					myHandler.sendMessage(m);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//重置SharedPreferences中的登录信息
	public void cline() {
		// Resets islogin and the profile fields but leaves phonenum, password, uid and Taken, so
		// auto-login on the next launch and the uid test in onActivityResult are not affected.
		saveSharePreference("admin", "islogin", false);
		saveSharePreference("admin", "sex", "");
		saveSharePreference("admin", "Winning", "");
		saveSharePreference("admin", "trustName", "");
		saveSharePreference("admin", "bornday", "");
		saveSharePreference("admin", "schoolAdress", "");
		saveSharePreference("admin", "certifi", "");
		saveSharePreference("admin", "email", "");
		saveSharePreference("admin", "head", "");
		saveSharePreference("admin", "Province", "");
		saveSharePreference("admin", "City", "");
		saveSharePreference("admin", "County", "");
	}
	
	public void init() {
		main_radiogroup_place = (RadioGroup)findViewById(R.id.main_radiogroup_place);
		// The listener is attached before rb1 is checked so that this first selection goes through
		// onCheckedChanged, which places the home fragment.
		main_radiogroup_place.setOnCheckedChangeListener(this);
		main_radio_rb1 = (RadioButton)findViewById(R.id.main_radio_rb1);
		main_radio_rb2 = (RadioButton)findViewById(R.id.main_radio_rb2);
		main_radio_rb3 = (RadioButton)findViewById(R.id.main_radio_rb3);
		main_radio_rb4 = (RadioButton)findViewById(R.id.main_radio_rb4);
		main_radio_rb1.setChecked(true);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case repaints all four buttons, using the pressed image for the chosen tab and the
		// default image for the rest, then shows that tab's cached fragment.
		switch (checkedId) {
		case R.id.main_radio_rb1:
			main_radio_rb1.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_home_press)));
			main_radio_rb2.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_yoosure_default)));
			main_radio_rb3.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_share_default)));
			main_radio_rb4.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_my_default)));
			if (main_home == null) {
				main_home = new Main_home();
			}
			replace2fragment(R.id.fragment_main, main_home);
			break;
		case R.id.main_radio_rb2:
			main_radio_rb1.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_home_default)));
			main_radio_rb2.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_yoosure_press)));
			main_radio_rb3.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_share_default)));
			main_radio_rb4.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_my_default)));
			if (main_yoosure == null) {
				main_yoosure = new Main_yoosure();
			}
			replace2fragment(R.id.fragment_main, main_yoosure);
			break;
		case R.id.main_radio_rb3:
			main_radio_rb1.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_home_default)));
			main_radio_rb2.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_yoosure_default)));
			main_radio_rb3.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_share_press)));
			main_radio_rb4.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_my_default)));
			if (main_share == null) {
				main_share = new Main_share();
			}
			// The "fenxiang" tag lets onActivityResult find this fragment to pass on result codes
			// 31 and 32.
			replace2fragment(R.id.fragment_main, main_share,"fenxiang");
			break;
		case R.id.main_radio_rb4:
			main_radio_rb1.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_home_default)));
			main_radio_rb2.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_yoosure_default)));
			main_radio_rb3.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_share_default)));
			main_radio_rb4.setBackgroundDrawable(new BitmapDrawable(readBitMap(Main.this, R.drawable.main_radio_my_press)));
			//判断登陆状态
			if (getSharedPreferences("admin", "islogin", false)==true) {
				if (main_my_login==null) {
					main_my_login=new Main_my_login();
				}
				replace2fragment(R.id.fragment_main, main_my_login,"main_login");
			}else {
				if (main_my_unlogin==null) {
					main_my_unlogin=new Main_my_unlogin();
				}
				replace2fragment(R.id.fragment_main, main_my_unlogin,"unlogin");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("mian.requestCode:"+resultCode);
		// Routing goes by resultCode, not requestCode: 31/32 go to the share fragment, 41 chooses
		// the my-tab fragment again, and 42/321 go to the logged-in fragment. Passing a result on
		// requires that the tagged fragment has already been added, because findFragmentByTag
		// returns null otherwise; other codes are ignored.
		if (resultCode==32||resultCode==31) {
			Fragment f = getSupportFragmentManager().findFragmentByTag("fenxiang");
			f.onActivityResult(requestCode, resultCode, data);
		}else if (resultCode==41) {
			// Code 41 decides by uid rather than islogin, so an empty uid shows the logged-out
			// fragment even if islogin is still true.
			if (getSharedPreferences("admin", "uid").equals("")) {
				if (main_my_unlogin==null) {
					main_my_unlogin=new Main_my_unlogin();
				}
				replace2fragment(R.id.fragment_main, main_my_unlogin,"unlogin");
			}else {
				if (main_my_login==null) {
					main_my_login=new Main_my_login();
				}
				replace2fragment(R.id.fragment_main, main_my_login,"main_login");
			}
		}else if (resultCode==42 || resultCode==321) {
			Fragment f = getSupportFragmentManager().findFragmentByTag("main_login");
			f.onActivityResult(requestCode, resultCode, data);
		}
	}
}
