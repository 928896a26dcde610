/*
 * Shows an identity-check form that takes a name, an 18-character ID number and a password typed
 * twice, checks the input in onClick, and sends it from newThread to the server's
 * DataManagerServlet along with session values from the admin preferences. The reply comes back to
 * myHandler on the main thread, which reads the JSON status, saves the data and finishes the
 * activity on success, or shows a message. A timer started in init posts a poll every 500 ms so
 * the handler can copy a date left in preferences by the Main_login_Xiugaishengri screen into the
 * date field. onDestroyView stops that timer and clears the flag.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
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
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.CustomDialog;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mian_login_shenfenyanzheng_un extends BaseFgmt implements
		View.OnClickListener, View.OnTouchListener
{
	/**
	 * Root of the inflated layout; init finds every widget through it, so init depends on
	 * onCreateView having run first.
	 */
	private View view;
	private View main_title_back_place;
	private ImageView main_title_iv_back, my_login_shenfenyanzheng_iv_bg;
	private TextView main_title_middle;
	private Button my_login_shenfenyanzheng_btn_lijiyanzheng;

	/**
	 * Going by how they are sent and checked, et01 is the name, et02 the ID number, et04 the
	 * password and et05 its repeat; all four are cleared after a successful submit.
	 */
	private EditText my_login_shengfenyanzheng_et01, my_login_shengfenyanzheng_et02, my_login_shengfenyanzheng_et04, my_login_shengfenyanzheng_et05;
	/**
	 * Read-only date display; tapping it opens Main_login_Xiugaishengri, and the timer's poll
	 * copies the date chosen there into it.
	 */
	private TextView my_login_shengfenyanzheng_et03;
	/**
	 * Progress dialog shown while the submit thread runs; reply cases 1 and 2 dismiss it.
	 */
	private ProgressDialog myDialog = null;
	/**
	 * Kept as fields so init can replace the task and onDestroyView can stop the timer.
	 */
	private Timer timer = null;
	private TimerTask task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.my_login_shenfenyanzheng_un, container,
				false);
		return view;
	}

	@Override
	public void init()
	{
		main_title_back_place = view
				.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);

		main_title_iv_back = (ImageView) view
				.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.title_back)));

		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("身份验证");

		my_login_shenfenyanzheng_btn_lijiyanzheng = (Button) view
				.findViewById(R.id.my_login_shenfenyanzheng_btn_lijiyanzheng);
		my_login_shenfenyanzheng_btn_lijiyanzheng.setOnClickListener(this);
		my_login_shenfenyanzheng_btn_lijiyanzheng.setOnTouchListener(this);
		my_login_shenfenyanzheng_btn_lijiyanzheng
				.setBackgroundDrawable(new BitmapDrawable(readBitMap(
						getActivity(),
						R.drawable.my_login_shengfenyanzheng_btn_default)));

		my_login_shenfenyanzheng_iv_bg = (ImageView) view
				.findViewById(R.id.my_login_shenfenyanzheng_iv_bg);
		my_login_shenfenyanzheng_iv_bg
				.setBackgroundDrawable(new BitmapDrawable(readBitMap(
						getActivity(),
						R.drawable.my_login_shenfenyanzheng_iv_bg_un)));

		my_login_shengfenyanzheng_et01 = (EditText) view
				.findViewById(R.id.my_login_shengfenyanzheng_et01);
		my_login_shengfenyanzheng_et02 = (EditText) view
				.findViewById(R.id.my_login_shengfenyanzheng_et02);
		my_login_shengfenyanzheng_et04 = (EditText) view
				.findViewById(R.id.my_login_shengfenyanzheng_et04);
		my_login_shengfenyanzheng_et05 = (EditText) view
				.findViewById(R.id.my_login_shengfenyanzheng_et05);
		my_login_shengfenyanzheng_et03 = (TextView) view
				.findViewById(R.id.my_login_shengfenyanzheng_et03);
		my_login_shengfenyanzheng_et03.setOnClickListener(this);

		// Periodically check whether a new birthday has been stored
		if (timer == null)
		{
			timer = new Timer();
		}
		// Cancelling the previous task before making a new one leaves a single poller when init
		// runs again on the same timer.
		if (task != null)
		{
			task.cancel();
		}
		task = new TimerTask()
		{
			@Override
			public void run()
			{
				Message message = new Message();

				message.what = 3;
				myHandler.sendMessage(message);
			}
		};
		// The first tick comes after 100 ms, then one every 500 ms; the timer thread only posts
		// message 3 and leaves all view work to myHandler.
		timer.schedule(task, 100, 500);
	}

	/**
	 * Message 1 carries the server's JSON text under key s, message 2 means the request reported
	 * outTime, and message 3 is the timer's poll; messages that arrive once the fragment has no
	 * activity are dropped.
	 */
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (getActivity() == null)
			{
				return;
			}
			switch (msg.what)
			{
			case 1:
				JSONArray j;
				String s = msg.getData().getString("s");
				try
				{
					j = new JSONArray(s);
					// Each object in the reply array is matched on its massage value; values not
					// listed are ignored, and text that does not parse is only printed.
					for (int i = 0; i < j.length(); i++)
					{
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);

						if (object.get("massage").equals("success"))
						{
							showToast("提交成功");
							showAlertDialog(getActivity(), "提交成功");

							// The birth date is cut from the ID number: for 110101199003071234,
							// characters 6-9, 10-11 and 12-13 give 1990-03-07. The length check of
							// 18 in onClick keeps these substring bounds valid.
							saveSharePreference(
									"admin",
									"bornday",
									my_login_shengfenyanzheng_et02.getText()
											.toString().substring(6, 10)
											+ "-"
											+ my_login_shengfenyanzheng_et02
													.getText().toString()
													.substring(10, 12) + "-"
											+ my_login_shengfenyanzheng_et02
													.getText().toString()
													.substring(12, 14));
							saveSharePreference("admin", "certifi",
									my_login_shengfenyanzheng_et02.getText().toString());
							saveSharePreference("admin", "trustName",
									my_login_shengfenyanzheng_et01.getText()
											.toString());
							my_login_shengfenyanzheng_et01.setText("");
							my_login_shengfenyanzheng_et02.setText("");
							my_login_shengfenyanzheng_et04.setText("");
							my_login_shengfenyanzheng_et05.setText("");

							// Result code 42 goes back to whatever started this activity before it
							// closes.
							getActivity().setResult(42);
							getActivity().finish();
						} else if (object.get("massage").equals("FormatErroe"))
						{
							showAlertDialog_String(getActivity(), "身份证格式有误！");
						} else if (object.get("massage").equals("certified"))
						{
							showAlertDialog_String(getActivity(), "身份证已验证！");
						} else if (object.get("massage").equals("fail"))
						{
							showToast("提交失败");
						} else if (object.get("massage").equals("TakenError"))
						{
							showAlertDialog_String(getActivity(), "该帐号已在异地登录,请重新登录");
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (myDialog != null)
				{
					myDialog.dismiss();
				}
				break;
			case 2:
				showAlertDialog_String(getActivity(), "网络连接失败");
				if (myDialog != null)
				{
					myDialog.dismiss();
				}
				break;
			case 3:
				// Runs only when the flag is set: a stored 19900307 shows as 1990年03月07日, and a
				// value shorter than 8 characters would throw. Resetting the flag stops the next
				// tick from writing it again.
				if (getSharedPreferences("admin", "isgaishengri", false))
				{
					String s2 = getSharedPreferences("admin", "gaishengri");
					my_login_shengfenyanzheng_et03.setText(s2.substring(0, 4)
							+ "年" + s2.substring(4, 6) + "月"
							+ s2.substring(6, 8) + "日");

					saveSharePreference("admin", "isgaishengri", false);
				}

				if (myDialog != null)
				{
					myDialog.dismiss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs the request off the main thread and reads the form fields when it starts, so the values
	 * sent are the ones the user had when the button was pressed.
	 */
	public class newThread extends Thread
	{
		@Override
		public void run()
		{
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "upusrinfo");
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("certifinum",
					my_login_shengfenyanzheng_et02.getText().toString());
			maps.put("trustname",
					my_login_shengfenyanzheng_et01.getText().toString());
			maps.put("tradepwd",
					my_login_shengfenyanzheng_et04.getText().toString());
			String url = FinalUtils.URLID + "DataManagerServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try
			{
				// A reply of exactly outTime becomes message 2, and any other text goes to case 1
				// as it is. An exception is only printed, and then no message is sent.
				String s = NetTool.sendPostRequest(url, maps, "UTF-8");
				Message m = new Message();
				if (s.equals("outTime"))
				{
					m.what = 2;
					myHandler.sendMessage(m);
				} else
				{
					m.what = 1;
					Bundle b = new Bundle();
					b.putString("s", s);
					m.setData(b);
					myHandler.sendMessage(m);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		// Stopping and dropping the timer ends polling along with the view, and init builds a new
		// timer next time. Clearing the flag keeps a leftover date from being applied later.
		super.onDestroyView();
		if (timer != null)
		{
			timer.cancel();
			timer.purge();
			timer = null;
		}

		saveSharePreference("admin", "isgaishengri", false);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.main_title_back_place:
			getActivity().finish();
			break;
		case R.id.my_login_shengfenyanzheng_et03:
			replace2fragment_add(R.id.fragment_show, new Main_login_Xiugaishengri());
			break;
		case R.id.my_login_shenfenyanzheng_btn_lijiyanzheng:
			// The checks run in this order and stop at the first failure: empty name, empty ID, ID
			// not 18 characters, empty password, empty repeat, then a mismatch. The dialog is
			// shown and newThread started only when both passwords match.
			if (my_login_shengfenyanzheng_et01.getText().toString().equals(""))
			{
				showToast("请输入姓名");
			} else if (my_login_shengfenyanzheng_et02.getText().toString()
					.equals(""))
			{
				showToast("请输入身份证号码");
			} else if (my_login_shengfenyanzheng_et02.getText().length() != 18)
			{
				showToast("请输入完整身份证号码");
			} else if (my_login_shengfenyanzheng_et04.getText().toString()
					.equals(""))
			{
				showToast("请输入取款密码");
			} else if (my_login_shengfenyanzheng_et05.getText().toString()
					.equals(""))
			{
				showToast("请确认取款密码");
			} else if (my_login_shengfenyanzheng_et05.getText().toString()
					.equals(my_login_shengfenyanzheng_et04.getText().toString()))
			{
				myDialog = null;
				myDialog = new ProgressDialog(getActivity());
				myDialog.setCanceledOnTouchOutside(true);
				myDialog.setTitle("等待数据");
				myDialog.setMessage("数据正在上传");
				myDialog.setCancelable(true);
				myDialog.show();

				newThread newThread = new newThread();
				newThread.start();
			} else
			{
				showToast("两次密码不相同");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (v.getId())
		{
		case R.id.my_login_shenfenyanzheng_btn_lijiyanzheng:
			setButtonBackground(event,
					my_login_shenfenyanzheng_btn_lijiyanzheng,
					R.drawable.my_login_shengfenyanzheng_btn_press,
					R.drawable.my_login_shengfenyanzheng_btn_default);
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the button's click listener still fires
		// after the pressed and default images are passed to setButtonBackground.
		return false;
	}

	/**
	 * Shown on a successful submit; its confirm button dismisses the dialog and finishes the
	 * activity.
	 */
	public void showAlertDialog(Context context, String msg)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(msg);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				getActivity().finish();
			}
		});
		builder.create().show();
	}
}
