/*
 * Styles a CustomToolbar from the activity's current ToolbarStyle and wires its back arrow to
 * onBackPressed. setToolbarStyle only stores the choice, so it must be called before setupToolbar;
 * a toolbar that was already set up keeps its old colors.
 */
package com.dw.baseconfig.base;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.dw.baseconfig.R;
import com.dw.baseconfig.view.CustomToolbar;

/**
 * A screen with a CustomToolbar: its title and a back button that closes the screen, drawn light
 * (dark text on white) or dark (white text on black).
 */
public abstract class BaseTitleBarActivity extends BaseActivity {

    public enum ToolbarStyle {
        LIGHT, DARK
    }

    private ToolbarStyle toolbarStyle = ToolbarStyle.LIGHT;

    /**
     * Takes effect at the next setupToolbar.
     */
    public void setToolbarStyle(ToolbarStyle style) {
        this.toolbarStyle = style;
    }

    public void setupToolbar(CustomToolbar toolbar, String title) {
        // A layout without a toolbar is tolerated, and nothing is styled.
        if (toolbar == null) {
            return;
        }
        boolean dark = toolbarStyle == ToolbarStyle.DARK;
        // The light background color doubles as the title color of the dark style.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, dark ? R.color.bc_toolbar_dark : R.color.bc_toolbar_light));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, dark ? R.color.bc_toolbar_light : R.color.textNormalColor));
        toolbar.setNavigationIcon(dark ? R.drawable.ic_toolbar_back_light : R.drawable.ic_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow goes through onBackPressed, so any back handling the activity
                // overrides also runs for it.
                onBackPressed();
            }
        });
        toolbar.setTitle(title);
    }
}
