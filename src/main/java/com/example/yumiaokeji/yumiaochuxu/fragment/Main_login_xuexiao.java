/*
 * Links three wheels. The province list is built once from the region array, each province pick
 * refills the city wheel, and each city refill refills the county wheel, so sheng, shi and qu
 * always name a matching triple. Each refill preselects the middle item, and the fields then
 * follow the wheels' onSelect callbacks.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.utils.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所在地区: province, city and county wheels over the region list (array xuexiao_diqu, one
 * "省|市|区,区" item per city). 确定 returns 411 with city_sheng, city_shi, city_qu.
 */
public class Main_login_xuexiao extends BaseAct implements View.OnClickListener {

    private View main_title_back_place;
    private View main_title_right_tv_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle;
    private TextView main_title_right_tv;
    private PickerView my_login_xuexiao_diqu_sheng;
    private PickerView my_login_xuexiao_diqu_shi;
    private PickerView my_login_xuexiao_diqu_qu;

    /**
     * Each item has the form province|city|county,county. For example, A|B|C,D gives province A,
     * city B and counties C and D.
     */
    private String[] diqu;
    private String sheng, shi, qu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_login_xuexiao_diqu);

        main_title_back_place = findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_right_tv_place = findViewById(R.id.main_title_right_tv_place);
        main_title_right_tv_place.setOnClickListener(this);
        main_title_iv_back = (ImageView) findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(this, R.drawable.title_back)));
        main_title_middle = (TextView) findViewById(R.id.main_title_middle);
        main_title_middle.setText("选择地区");
        main_title_right_tv = (TextView) findViewById(R.id.main_title_right_tv);
        main_title_right_tv.setText("确定");

        my_login_xuexiao_diqu_sheng = (PickerView) findViewById(R.id.my_login_xuexiao_diqu_sheng);
        my_login_xuexiao_diqu_shi = (PickerView) findViewById(R.id.my_login_xuexiao_diqu_shi);
        my_login_xuexiao_diqu_qu = (PickerView) findViewById(R.id.my_login_xuexiao_diqu_qu);

        diqu = getResources().getStringArray(R.array.xuexiao_diqu);
        List<String> shengs = new ArrayList<String>();
        // Keeps the first-seen order and drops repeats, since a province appears once for each of
        // its cities.
        for (String d : diqu) {
            if (!shengs.contains(d.split("\\|")[0])) {
                shengs.add(d.split("\\|")[0]);
            }
        }
        // Seeds sheng with the middle province, so setShi has a value before any selection.
        sheng = setData(my_login_xuexiao_diqu_sheng, shengs);
        setShi();

        my_login_xuexiao_diqu_sheng.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                sheng = text;
                setShi();
            }
        });
        my_login_xuexiao_diqu_shi.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                shi = text;
                setQu();
            }
        });
        my_login_xuexiao_diqu_qu.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                qu = text;
            }
        });
    }

    /** Fills the wheel; answers the item it starts on (the middle one). */
    private String setData(PickerView p, List<String> data) {
        p.setData(data);
        // data must be non-empty. The middle comes from integer division: 5 items start at index
        // 2, and 4 items also at index 2.
        return data.get(data.size() / 2);
    }

    /** The cities of the chosen province, then their counties. */
    private void setShi() {
        List<String> shis = new ArrayList<String>();
        for (String d : diqu) {
            // Cities keep array order. A city listed twice under the same province appears twice.
            if (d.split("\\|")[0].equals(sheng)) {
                shis.add(d.split("\\|")[1]);
            }
        }
        // Any province change resets both the city and the county to the new middle items.
        shi = setData(my_login_xuexiao_diqu_shi, shis);
        setQu();
    }

    private void setQu() {
        for (String d : diqu) {
            String[] s = d.split("\\|");
            // Only the item matching both province and city fills the county wheel. If several
            // items match, the last one's counties remain.
            if (s[0].equals(sheng) && s[1].equals(shi)) {
                List<String> qus = new ArrayList<String>();
                for (String q : s[2].split(",")) {
                    qus.add(q);
                }
                qu = setData(my_login_xuexiao_diqu_qu, qus);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_title_back_place:
            // Finishes with no result set, so the caller gets RESULT_CANCELED.
            finish();
            break;
        case R.id.main_title_right_tv_place:
            Intent intent = new Intent();
            intent.putExtra("city_sheng", sheng);
            intent.putExtra("city_shi", shi);
            intent.putExtra("city_qu", qu);
            // The extras carry the latest wheel values, which are the middle items for any wheel
            // never moved.
            setResult(411, intent);
            finish();
            break;
        }
    }
}
