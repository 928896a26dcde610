package com.example.yumiaokeji.yumiaochuxu.apliy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;

/**
 * Stand-in for the Alipay payment service (no payment SDK here): it shows the order it is given
 * (extra "orderInfo"), answers unpaid (RESULT_CANCELED, which the app does not read) and closes.
 */
public class PayDemoActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_demo);
		((TextView) findViewById(R.id.pay_demo_tv_order)).setText(getIntent().getStringExtra("orderInfo"));
		((TextView) findViewById(R.id.pay_demo_tv_result)).setText("未支付：支付未完成");
		setResult(RESULT_CANCELED);
		findViewById(R.id.pay_demo_btn_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
