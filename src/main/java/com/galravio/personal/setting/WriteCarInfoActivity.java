/*
 * Lets the user enter plate, engine and frame numbers for a car, prefilled from preferences when
 * the screen opens. On save, the values are written back only when all three are non-empty. Views
 * are injected by xUtils annotations, and save is bound by @Event to the title's save button.
 */
package com.galravio.personal.setting;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galravio.cloud_comm.R;
import com.galravio.main.BaseActivity;
import com.galravio.util.CommonUtil;
import com.galravio.util.ToastUtil;
import com.galravio.widget.ImmersedStatusbarUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 补全车辆信息页面
 */
@ContentView(R.layout.activity_write_car_info)
public class WriteCarInfoActivity extends BaseActivity {

    @ViewInject(R.id.activity_carinfo_linear)
    LinearLayout linear;
    @ViewInject(R.id.write_car_info_car_number_et)
    EditText mEtCarNumber;
    @ViewInject(R.id.write_car_info_engine_number_et)
    EditText mEtEngineNumber;
    @ViewInject(R.id.write_car_info_class_number_et)
    EditText mEtClassNumber;

    @Event(R.id.write_car_info_title_save)
    private void save(View v) {
        // check() runs a second time to get the message when input is missing; it only reads the
        // fields, so both calls agree.
        if (check() == null) {
            CommonUtil.setPreferences("car_number", mEtCarNumber.getText().toString());
            CommonUtil.setPreferences("engine_number", mEtEngineNumber.getText().toString());
            CommonUtil.setPreferences("class_number", mEtClassNumber.getText().toString());
            ToastUtil.showShort("保存车辆资料成功");
        } else {
            ToastUtil.showShort(check());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Relies on linear having been injected by the time super.onCreate returns.
            ImmersedStatusbarUtils.initAfterSetContentView(this, linear);
        }
        super.init(true, "完善车辆资料", null, null);
        init();
    }

    private void init() {
        // Whatever getPreference returns goes straight into setText, and the cast assumes a
        // String.
        mEtCarNumber.setText((String) CommonUtil.getPreference("car_number", String.class));
        mEtEngineNumber.setText((String) CommonUtil.getPreference("engine_number", String.class));
        mEtClassNumber.setText((String) CommonUtil.getPreference("class_number", String.class));
    }

    /**
     * Returns null when all three fields are non-empty. Each later test overwrites an earlier
     * message, so the plate message wins over engine, and engine over frame; with all three empty,
     * the plate message is returned.
     */
    private String check(){
        String result = null;
        if (TextUtils.isEmpty(mEtClassNumber.getText().toString())){
            result = "请输入车架号";
        }
        if (TextUtils.isEmpty(mEtEngineNumber.getText().toString())){
            result = "请输入发动机号";
        }
        if (TextUtils.isEmpty(mEtCarNumber.getText().toString())){
            result = "请输入车牌号";
        }
        return result;
    }
}
