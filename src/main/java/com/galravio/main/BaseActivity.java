/*
 * Base activity whose layout and annotated views come from xUtils injection right after
 * super.onCreate, so subclass fields are ready once they call super. init sets up the shared title
 * bar. It needs a layout with title_back and title_text, and defaults the back button to finishing
 * the activity.
 */
package com.galravio.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.galravio.cloud_comm.R;

import org.xutils.x;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    /**
     * 标题栏：backText、backListener为null时用默认
     */
    protected void init(boolean showBack, String title, String backText, View.OnClickListener backListener) {
        TextView back = findViewById(R.id.title_back);
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        if (backText != null) {
            back.setText(backText);
        }
        back.setOnClickListener(backListener != null ? backListener : v -> finish());
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }
}
