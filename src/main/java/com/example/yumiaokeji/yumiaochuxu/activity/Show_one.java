/*
 * A single container activity for many screens. It reads the "which" string extra and puts the
 * matching fragment into fragment_show. For nine of the keys the fragment is kept in a field; for
 * the rest a new one is passed straight in. A key that matches no branch leaves the container
 * empty, and a missing extra makes the first equals call throw.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.os.Bundle;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.fragment.Choujiang;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_home_anquanbaozhang;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_login_daojishi;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_login_shujuchuxu;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_login_xiugaishoujihao;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_login_xiugaixingbie;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_share_darenbang_nian;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_share_darenbang_yue;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_share_huzhupingtai_write;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_share_huzhupingtai_zhengwen;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_share_wodeqiuzhu;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_unlogin_zhuceyouli;
import com.example.yumiaokeji.yumiaochuxu.fragment.Mian_login_shenfenyanzheng;
import com.example.yumiaokeji.yumiaochuxu.fragment.Mian_login_shenfenyanzheng_un;
import com.example.yumiaokeji.yumiaochuxu.fragment.Yoosure_bangzhu;
import com.example.yumiaokeji.yumiaochuxu.fragment.Yoosure_gangtai;
import com.example.yumiaokeji.yumiaochuxu.fragment.Yoosure_haiwai;
import com.example.yumiaokeji.yumiaochuxu.fragment.Yoosure_neidi;
import com.example.yumiaokeji.yumiaochuxu.fragment.Yoosure_tongzhi;

public class Show_one extends BaseAct {

    /**
     * Fragment fields filled by the matching branch of onCreate; each starts null on a new
     * activity instance.
     */
    private Mian_login_shenfenyanzheng mian_login_shenfenyanzheng;
    private Mian_login_shenfenyanzheng_un mian_login_shenfenyanzheng_un;

    private Main_login_daojishi main_login_daojishi;
    private Main_login_shujuchuxu main_login_shujuchuxu;

    private Main_login_xiugaishoujihao main_login_xiugaishoujihao;

    private Main_home_anquanbaozhang main_home_anquanbaozhang;

    private Yoosure_neidi yoosure_neidi;
    private Yoosure_gangtai yoosure_gangtai;
    private Yoosure_haiwai yoosure_haiwai;

    private Main_unlogin_zhuceyouli main_unlogin_zhuceyouli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show);

        // Callers choose the screen with this extra; a null value throws a NullPointerException on
        // the first comparison.
        String s = getIntent().getStringExtra("which");

        // The keys are all distinct, so at most one branch runs and the order of the tests does
        // not change the result.
        if (s.equals("main_home_anquanbaozhang")) {
            if (main_home_anquanbaozhang == null) {
                main_home_anquanbaozhang = new Main_home_anquanbaozhang();
            }
            replace2fragment(R.id.fragment_show, main_home_anquanbaozhang);
        } else if (s.equals("main_unlogin_zhuceyouli")) {
            if (main_unlogin_zhuceyouli == null) {
                main_unlogin_zhuceyouli = new Main_unlogin_zhuceyouli();
            }
            replace2fragment(R.id.fragment_show, main_unlogin_zhuceyouli);
        } else if (s.equals("yoosure_neidi")) {
            if (yoosure_neidi == null) {
                yoosure_neidi = new Yoosure_neidi();
            }
            replace2fragment(R.id.fragment_show, yoosure_neidi);
        } else if (s.equals("yoosure_gangtai")) {
            if (yoosure_gangtai == null) {
                yoosure_gangtai = new Yoosure_gangtai();
            }
            replace2fragment(R.id.fragment_show, yoosure_gangtai);
        } else if (s.equals("yoosure_haiwai")) {
            if (yoosure_haiwai == null) {
                yoosure_haiwai = new Yoosure_haiwai();
            }
            replace2fragment(R.id.fragment_show, yoosure_haiwai);
        } else if (s.equals("my_login_chuxushuju")) {
            if (main_login_shujuchuxu == null) {
                main_login_shujuchuxu = new Main_login_shujuchuxu();
            }
            replace2fragment(R.id.fragment_show, main_login_shujuchuxu);
        } else if (s.equals("my_login_daojishi")) {
            if (main_login_daojishi == null) {
                main_login_daojishi = new Main_login_daojishi();
            }
            replace2fragment(R.id.fragment_show, main_login_daojishi);
        } else if (s.equals("my_login_shenfenyanzheng")) {
            if (mian_login_shenfenyanzheng == null) {
                mian_login_shenfenyanzheng = new Mian_login_shenfenyanzheng();
            }
            replace2fragment(R.id.fragment_show, mian_login_shenfenyanzheng);
        } else if (s.equals("my_login_shenfenyanzheng_un")) {
            if (mian_login_shenfenyanzheng_un == null) {
                mian_login_shenfenyanzheng_un = new Mian_login_shenfenyanzheng_un();
            }
            replace2fragment(R.id.fragment_show, mian_login_shenfenyanzheng_un);
        } else if (s.equals("my_login_shouji")) {
            if (main_login_xiugaishoujihao == null) {
                main_login_xiugaishoujihao = new Main_login_xiugaishoujihao();
            }
            // The only branch that uses the three-argument replace2fragment, passing the extra
            // string "shimingrenzheng" to BaseAct.
            replace2fragment(R.id.fragment_show, main_login_xiugaishoujihao, "shimingrenzheng");
        } else if (s.equals("main_share_huzhupingtai_zhengwen")) {
            // From here on, each key creates a new fragment directly without keeping it in a
            // field.
            replace2fragment(R.id.fragment_show, new Main_share_huzhupingtai_zhengwen());
        } else if (s.equals("main_share_wodeqiuzhu")) {
            replace2fragment(R.id.fragment_show, new Main_share_wodeqiuzhu());
        } else if (s.equals("main_share_huzhupingtai_write")) {
            replace2fragment(R.id.fragment_show, new Main_share_huzhupingtai_write());
        } else if (s.equals("main_share_darenbang_nian")) {
            replace2fragment(R.id.fragment_show, new Main_share_darenbang_nian());
        } else if (s.equals("main_share_darenbang_yue")) {
            replace2fragment(R.id.fragment_show, new Main_share_darenbang_yue());
        } else if (s.equals("choujiang")) {
            replace2fragment(R.id.fragment_show, new Choujiang());
        } else if (s.equals("main_login_xiugaixingbie")) {
            replace2fragment(R.id.fragment_show, new Main_login_xiugaixingbie());
        } else if (s.equals("yoosure_tongzhi")) {
            replace2fragment(R.id.fragment_show, new Yoosure_tongzhi());
        }else if (s.equals("yoosure_bangzhu")) {
            // There is no final else; an unknown key shows the empty show layout.
            replace2fragment(R.id.fragment_show, new Yoosure_bangzhu());
        }

    }
}
