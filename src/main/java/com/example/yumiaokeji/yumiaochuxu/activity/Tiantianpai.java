/*
 * Hosts a single TiantianPai_tiantianpai fragment inside fragment_show of the show layout.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.fragment.TiantianPai_tiantianpai;

public class Tiantianpai extends BaseAct {

    private TiantianPai_tiantianpai tiantianPai_tiantianpai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show);

        if (tiantianPai_tiantianpai == null) {
            tiantianPai_tiantianpai = new TiantianPai_tiantianpai();
        }
        replace2fragment(R.id.fragment_show, tiantianPai_tiantianpai);

    }

    /**
     * Only calls super. Android calls this only for configuration changes the activity declares it
     * handles; otherwise the activity is recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }
}
