package unnamed;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.RequiresApi;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

@RequiresApi(21)
public class ViewElevationUtils {

    private static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[] {
        android.R.attr.stateListAnimator
    };

    public static void setBoundsOutline(final View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    public static void loadStateListAnimator(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final Context context = view.getContext();
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs, STATE_LIST_ANIMATOR_ATTRS,
            defStyleAttr, defStyleRes);
        try {
            // The view's existing animator is replaced only when the attribute is set.
            if (a.hasValue(0)) {
                view.setStateListAnimator(
                    AnimatorInflater.loadStateListAnimator(context, a.getResourceId(0, 0)));
            }
        } finally {
            // The TypedArray is recycled even if inflating the animator throws.
            a.recycle();
        }
    }

    public static void applyAppBarElevation(View view, float elevation) {
        // Create the lift on scroll state list animator
        int duration = view.getResources()
                    .getInteger(
                        R.integer.app_bar_elevation_anim_duration);
        StateListAnimator appBarAnimator = new StateListAnimator();
        // StateListAnimator uses the first state that matches, so liftable-but-not-lifted must
        // come before plain enabled or it would never get elevation 0.
        appBarAnimator.addState(new int[] {android.R.attr.enabled, R.attr.state_liftable, -R.attr.state_lifted},
                ObjectAnimator.ofFloat(view, "elevation", 0).setDuration(duration));
        appBarAnimator.addState(new int[] {android.R.attr.enabled},
                ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(duration));
        // The catch-all state covers a disabled view, which drops to 0 with no animation.
        appBarAnimator.addState(new int[0], ObjectAnimator.ofFloat(view, "elevation", 0).setDuration(0));

        view.setStateListAnimator(appBarAnimator);
    }
}
