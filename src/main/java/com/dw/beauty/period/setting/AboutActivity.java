/*
 * Screen that shows an about list and a title line. onCreate inflates the layout and sets up the
 * toolbar with an empty title. It then attaches a fresh AboutInfoAdapter to the list and writes
 * the app name followed by a fixed version string into a text view.
 */
package com.dw.beauty.period.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.period.R;
import com.dw.beauty.period.adapter.AboutInfoAdapter;
import com.dw.btime.module.uiframe.recyclerview.RecyclerListView;

public class AboutActivity extends BaseTitleBarActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        CustomToolbar toolbar = findViewById(R.id.title_bar);
        setupToolbar(toolbar, "");
        RecyclerListView listView = findViewById(R.id.rv_about);
        AboutInfoAdapter adapter = new AboutInfoAdapter();
        // The adapter is built with no arguments, so whatever rows the list shows come from the
        // adapter itself.
        listView.setAdapter(adapter);

        ((TextView)findViewById(R.id.tv_about)).setText(getString(R.string.app_name)+ "V1.0.9");
    }

    @Override
    public String getPageName() {
        return "Beauty_About";
    }

    /**
     * Builds an explicit Intent with no extras; callers start it to open this screen.
     */
    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        return intent;
    }
}
