/*
 * Builds, fills and shows three kinds of modal dialog (an item list, a confirm/cancel prompt and
 * an app-info panel) over a custom view. Each show method first checks the shared static flag
 * sIsShowing and returns when it is set, so a second request made while one of these dialogs is up
 * is dropped. The flag is set right after show() and cleared by click, cancel and dismiss
 * handlers. Each path inflates a layout and fills its views, then hands the view to create, which
 * builds a Dialog sized from the screen width. The list path also uses isScaled to choose a fixed
 * height, setupListDlg to prepare the title, and ListDialogConfig with StringSimpleAdapter to
 * supply rows.
 */
package com.dw.btime.module.uiframe.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.dw.btime.module.uiframe.ActivityStack;
import com.dw.btime.module.uiframe.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class BTDialogV2 {

    /**
     * Guard shared by every show method in the process: true from show() until a click, cancel or
     * dismiss handler clears it, and while true each show method returns without building
     * anything.
     */
    protected static boolean sIsShowing;

    /**
     * Set to the most recently shown dialog and never cleared in this class, so it can still point
     * at a dialog that has been dismissed; being weak, it does not keep that dialog or its
     * activity alive.
     */
    public static WeakReference<Dialog> mDialogWeakReference;

    public static boolean getIsShowing() {
        return sIsShowing;
    }

    /**
     * Writing false lets the next show call go ahead even if a dialog is still on screen.
     */
    public static void setIsShowing(boolean isShowing) {
        sIsShowing = isShowing;
    }

    public static void showListDialogV2(final Fragment fragment, final ListDialogConfig config,
                                        final OnDlgListItemClickListenerV2 l) {
        // getActivity() is null while the fragment is detached, and the overload then returns on
        // its null context check.
        if (fragment == null)
            return;

        showListDialogV2(fragment.getActivity(), config, l);
    }

    /**
     * Does nothing when config or context is null, when the item list is null or empty, or when
     * another dialog from this class is showing. An Application context is swapped for the top
     * activity, because a dialog window needs an activity token.
     */
    public static void showListDialogV2(Context context, final ListDialogConfig config, final OnDlgListItemClickListenerV2 l) {
        if (config == null || context == null)
            return;

        final String title = config.getTitle();
        boolean canCancel = config.isCanCancel();

        final List<ListDialogConfig.DialogItem> items = config.getList();

        if (sIsShowing || items == null || items.size() == 0) {
            return;
        }
        if (context instanceof Application) {
            context = ActivityStack.getTopActivity();
            if (context == null) {
                return;
            }
        }


        LayoutInflater inflater = LayoutInflater.from(context);
        // True when the rows would not fit on screen; the list then gets top and bottom padding
        // and a fixed height of 75% of the screen, so it scrolls instead of overflowing.
        final boolean isScaled = isScaled(context, items.size());
        View view = inflater.inflate(R.layout.bt_custom_list_dialog, null);
        int paddingV = context.getResources().getDimensionPixelOffset(R.dimen.bt_dialog_list_padding);
        // Not scaled: no title means no padding, so the first row sits at the top edge, and a
        // title gets top padding only.
        if (isScaled) {
            view.setPadding(0, paddingV, 0, paddingV);
        } else {
            if (TextUtils.isEmpty(title)) {
                view.setPadding(0, 0, 0, 0);
            } else {
                view.setPadding(0, paddingV, 0, 0);
            }
        }
        // Passing false keeps the divider line under the title and uses the black title colour,
        // unless the title is empty, in which case both are hidden.
        final ListView listView = setupListDlg(view, title, false, context);
        final Dialog dialog = create(context, canCancel, view, isScaled);
        // create returns null only for a null view, and listView is null when the layout has no
        // R.id.list.
        if (dialog == null || listView == null)
            return;
        listView.setDividerHeight(1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses and clears the guard before calling the listener, so the callback is
                // free to open another dialog from this class.
                dialog.dismiss();
                sIsShowing = false;
                // Position indexes items directly, which holds because the adapter below has
                // exactly one row per item of the same list.
                ListDialogConfig.DialogItem item = items.get(position);
                if (l != null) {
                    l.onListItemClickWithType(item.getType());
                }

                // Drops the adapter, and with it the list's references to the items and inflater,
                // once a choice has been made.
                listView.setAdapter(null);
            }
        });

        // Also clears the guard for closes that go through no click, such as dismiss() called from
        // outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sIsShowing = false;
            }
        });
        // A non-empty title tells the adapter not to give the first row the top-edge layout.
        listView.setAdapter(new StringSimpleAdapter(items, inflater, !TextUtils.isEmpty(title)));

        // Looks for an Activity in the context itself or one level down in a ContextWrapper's base
        // context; with none found the dialog is built but not shown and the guard stays false.
        if (!dialog.isShowing()) {
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    activity = (Activity) baseContext;
                }
            }
            // A finishing activity's window can no longer host the dialog, so showing is skipped
            // and nothing is recorded.
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
                mDialogWeakReference = new WeakReference<>(dialog);
                sIsShowing = true;
            }
        }

    }


    /**
     * Resource ids of 0 or less mean "not given": the title and message keep the layout's own
     * text, and a button without text is hidden. The layout must hold title_tv, msg_tv, confirm_tv
     * and cancel_tv. If any step in the try block throws, the trace is printed and the method goes
     * on with whatever views were found. A null view makes create return null, and a null button
     * simply gets no listener.
     */
    public static void showCommonDialog(Context context, @StringRes int title, @StringRes int msg, @LayoutRes int layout, boolean canCancel,
                                        @StringRes int positive, @StringRes int negative, final OnDlgClickListener l) {
        if (sIsShowing)
            return;

        View view = null;
        TextView msgTv = null;
        TextView titleTv = null;
        TextView confirm_tv = null;
        TextView cancel_tv = null;
        try {
            view = LayoutInflater.from(context).inflate(layout, null);
            titleTv = (TextView) view.findViewById(R.id.title_tv);
            msgTv = (TextView) view.findViewById(R.id.msg_tv);
            confirm_tv = (TextView) view.findViewById(R.id.confirm_tv);
            cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);


            if (title > 0) {
                titleTv.setText(title);
            }

            if (msg > 0) {
                msgTv.setText(msg);
            }


            if (positive > 0) {
                confirm_tv.setText(positive);
                confirm_tv.setVisibility(View.VISIBLE);
            } else {
                confirm_tv.setVisibility(View.GONE);
            }

            if (negative > 0) {
                cancel_tv.setText(negative);
                cancel_tv.setVisibility(View.VISIBLE);

            } else {
                cancel_tv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Dialog dialog = create(context, canCancel, view, false);
        if (dialog == null)
            return;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sIsShowing = false;
            }
        });
        if (confirm_tv != null) {
            confirm_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the guard before the callback, so the listener can show another
                    // dialog right away.
                    sIsShowing = false;
                    dialog.dismiss();
                    if (l != null) {
                        l.onPositiveClick();
                    }
                }
            });
        }

        if (cancel_tv != null) {
            cancel_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sIsShowing = false;
                    dialog.dismiss();
                    if (l != null) {
                        l.onNegativeClick();
                    }
                }
            });
        }

        // Same activity lookup and finishing check as the list dialog.
        if (context != null && !dialog.isShowing()) {
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    activity = (Activity) baseContext;
                }
            }
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
                mDialogWeakReference = new WeakReference<>(dialog);
                sIsShowing = true;
            }
        }
    }

    /**
     * String form of the method above: a null or empty string counts as not given. All four ids
     * must exist in the layout, since the views are used without null checks.
     */
    public static void showCommonDialog(Context context, String title, String msg, @LayoutRes int layout, boolean canCancel,
                                        String positive, String negative, final OnDlgClickListener l) {
        if (sIsShowing)
            return;

        View view = LayoutInflater.from(context).inflate(layout, null);
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        TextView msgTv = (TextView) view.findViewById(R.id.msg_tv);
        TextView confirm_tv = (TextView) view.findViewById(R.id.confirm_tv);
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);


        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        if (!TextUtils.isEmpty(msg)) {
            msgTv.setText(msg);
        }


        if (!TextUtils.isEmpty(positive)) {
            confirm_tv.setText(positive);
            confirm_tv.setVisibility(View.VISIBLE);
        } else {
            confirm_tv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negative)) {
            cancel_tv.setText(negative);
            cancel_tv.setVisibility(View.VISIBLE);
        } else {
            cancel_tv.setVisibility(View.GONE);
        }
        final Dialog dialog = create(context, canCancel, view, false);
        if (dialog == null)
            return;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sIsShowing = false;
            }
        });
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sIsShowing = false;
                dialog.dismiss();
                if (l != null) {
                    l.onPositiveClick();
                }
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sIsShowing = false;
                dialog.dismiss();
                if (l != null) {
                    l.onNegativeClick();
                }
            }
        });

        dialog.show();
        mDialogWeakReference = new WeakReference<>(dialog);
        sIsShowing = true;
    }

    /**
     * Returns when the guard is set, the context is null, or the context is an Activity that is
     * destroyed or finishing. The dialog can always be cancelled. A null appId or versionCode
     * shows "unknown", and the three strings are set as given.
     */
    public static void showAppInfoDialog(Context context, Integer appId, Integer versionCode, String versionName, String updateInfo, String verify, DialogInterface.OnDismissListener onDismissListener) {
        if (sIsShowing)
            return;
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_info, null, false);
        if (view == null) {
            return;
        }
        TextView tvAppId = view.findViewById(R.id.tv_appinfo_appid);
        if (appId != null) {
            // Concatenation turns the Integer into decimal text, for example 42 becomes "42".
            tvAppId.setText(appId + "");
        } else {
            tvAppId.setText("unknown");
        }
        TextView tvVersionCode = view.findViewById(R.id.tv_appinfo_versioncode);
        if (versionCode != null) {
            tvVersionCode.setText(versionCode + "");
        } else {
            tvVersionCode.setText("unknown");
        }
        TextView tvVersionName = view.findViewById(R.id.tv_appinfo_versionname);
        tvVersionName.setText(versionName);
        TextView tvUpdateInfo = view.findViewById(R.id.tv_appinfo_updateinfo);
        tvUpdateInfo.setText(updateInfo);
        TextView tvVerify = view.findViewById(R.id.tv_appinfo_verify);
        tvVerify.setText(verify);
        final Dialog dialog = create(context, true, view, false);
        // Clears the guard before passing the dismiss on to the caller's listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                sIsShowing = false;
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(di);
                }
            }
        });
        dialog.show();
        mDialogWeakReference = new WeakReference<>(dialog);
        sIsShowing = true;
    }

    /**
     * Multiplies one row height by the row count plus one and compares the result with the screen
     * height in pixels. With 48 px rows on a 1920 px screen, 40 items give 41*48=1968, which is
     * greater, so the result is true; 39 items give exactly 1920, which is not greater, so the
     * result is false.
     */
    protected static boolean isScaled(Context context, int data) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int itemHeightPixels = (data + 1) * context.getResources().getDimensionPixelSize(R.dimen.bt_dialog_list_item_height);
        return itemHeightPixels > metric.heightPixels;
    }

    /**
     * Returns null only for a null view. canCancel drives both the back key and outside-touch
     * closing, and either kind of cancel clears the guard. The width is 75% of the screen, so 1080
     * px gives 810 px. With isFullV the height is 75% of the screen height, otherwise it wraps the
     * content.
     */
    protected static Dialog create(Context context, boolean canCancel, View customView, boolean isFullV) {
        if (customView == null)
            return null;
        final Dialog dlg = new Dialog(context, R.style.bt_custom_dialog);
        dlg.setCancelable(canCancel);
        dlg.setCanceledOnTouchOutside(canCancel);
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sIsShowing = false;
            }
        });

        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        Window w = dlg.getWindow();
        // narrower dialog when the activity is locked to landscape
        float ratio = (float) 0.75;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            final int ori = activity.getRequestedOrientation();
            // Only this exact constant on an Activity context gives 0.5; other landscape constants
            // and non-Activity contexts keep 0.75.
            if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ratio = (float) 0.5;
            }
        }
        if (w != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) (metric.widthPixels * ratio),
                    isFullV ? (int) (metric.heightPixels * 0.75f) : ViewGroup.LayoutParams.WRAP_CONTENT);
            // Android requires window features to be requested before content is set, so this call
            // must stay ahead of setContentView.
            w.requestFeature(Window.FEATURE_NO_TITLE);
            // The alpha byte is zero, so the window background is fully transparent and only the
            // custom view's own background shows.
            w.setBackgroundDrawable(new ColorDrawable(0xffffff));
            w.setContentView(customView, lp);
        }

        return dlg;
    }

    /**
     * The view must contain title_tv, line and list. hasCustomTitle picks the title colour and
     * whether the line shows, but an empty title hides both the title and the line either way.
     * Returns the ListView, or null when there is no view.
     */
    protected static ListView setupListDlg(View customView, String title, boolean hasCustomTitle, Context context) {
        if (customView == null)
            return null;
        TextView title_tv = (TextView) customView.findViewById(R.id.title_tv);
        ImageView line = (ImageView) customView.findViewById(R.id.line);
        if (hasCustomTitle) {
            line.setVisibility(View.GONE);
            title_tv.setTextColor(context.getResources().getColor(R.color.bt_dialog_text_color));
        } else {
            line.setVisibility(View.VISIBLE);
            title_tv.setTextColor(context.getResources().getColor(R.color.bt_dialog_text_black));
        }
        ListView list = (ListView) customView.findViewById(R.id.list);

        if (!TextUtils.isEmpty(title)) {
            title_tv.setText(title);
            title_tv.setVisibility(View.VISIBLE);
        } else {
            title_tv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        return list;
    }

    public interface OnDlgListItemClickListenerV2 {
        void onListItemClickWithType(int type);
    }

    public interface OnDlgClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }


}
