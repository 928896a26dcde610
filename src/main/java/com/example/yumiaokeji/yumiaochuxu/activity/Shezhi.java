/*
 * Shows the settings screen: sets the shezhi layout and places a Shezhi_shezhi fragment into
 * fragment_shezhi through BaseAct's replace2fragment.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.os.Bundle;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.fragment.Shezhi_shezhi;

public class Shezhi extends BaseAct {

    private Shezhi_shezhi shezhi_shezhi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shezhi);

        // onCreate runs once per instance, so the field is null here and a new fragment is
        // created.
        if (shezhi_shezhi == null) {
            shezhi_shezhi = new Shezhi_shezhi();
        }
        replace2fragment(R.id.fragment_shezhi, shezhi_shezhi);

    }
}
