/*
 * Builds a text path for a view by walking up from it through its parents until it reaches the
 * window's content container, and forwards automatic log events to a single pluggable logger. The
 * logger is a static field set through setAopLogger, and autoLog drops events while it is null.
 * getViewPathInfo returns two strings: a slash-separated chain of class names with sibling
 * indexes, resource entry names and fragment tags, and an underscore-joined chain of positions
 * taken from list-like parents. getFragmentInfo supports the path by matching a view against the
 * root views of the activity's fragments.
 */
package com.dw.aoplog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class AopLog{
    /**
     * 项目包名
     */
    public static String project_pkg;
    private static IAopLog aopLogger;

    public static void setAopLogger(IAopLog aopLogger) {
        AopLog.aopLogger = aopLogger;
    }

    public static void autoLog(View view){
        if(aopLogger != null){
            aopLogger.autoLog(view);
        }
    }

    /**
     * 生成 view 的层级关系
     */
    public static String[] getViewPathInfo(View obj){
        View view = obj;
        StringBuilder viewNameSb = new StringBuilder();
        StringBuilder viewIndexSb = new StringBuilder();
        // Each pass records one view and then steps to its parent. The loop stops once that parent
        // has id android.R.id.content, so the content container itself never appears in the path.
        do {
            try {
                String name = view.getClass().getSimpleName();
                // If the parent is null or not a ViewGroup, the resulting exception is caught
                // below and the walk stops, keeping what has been built so far.
                ViewGroup vg = (ViewGroup)view.getParent();
                // The index counts only earlier siblings with the same simple class name. For
                // children TextView, ImageView, TextView with this view last, the index is 1,
                // giving "TextView[1]".
                int index = 0;
                int total = vg.getChildCount();
                for(int i = 0; i < total; i++){
                    View v = vg.getChildAt(i);
                    if(v.getClass().getSimpleName().equals(name)){
                        if(view == v){
                            break;
                        }else{
                            index++;
                        }
                    }
                }
                String resName = null;
                try {
                    // Views without a resolvable id throw here. The exception is swallowed, so
                    // resName stays null and no "#" part is added.
                    resName = view.getResources().getResourceEntryName(view.getId());
                } catch (Exception e) {
                }
                // When the view is a fragment's root view, the fragment's class and tag replace
                // the class name, for example "HomeFragment#tag".
                String fragName = getFragmentInfo(view);
                if(!TextUtils.isEmpty(fragName)){
                    name = fragName;
                }
                String viewIndex = "";
                // Under a ListView, RecyclerView or ViewPager, the position goes into the second
                // result instead of a bracketed sibling index. For a ViewPager it is the pager's
                // current page, not this child's own position.
                if(vg instanceof ListView){
                    viewIndex = "viewIndex=" + ((ListView) vg).getPositionForView(view);
                }else if(vg instanceof RecyclerView){
                    viewIndex = "viewIndex=" + ((RecyclerView) vg).getChildAdapterPosition(view);
                }else if(vg instanceof ViewPager){
                    viewIndex = "viewIndex=" + ((ViewPager) vg).getCurrentItem();
                }else{
                    String viewIndexStr = "[" + index + "]";
                    name += viewIndexStr;
                }
                // Pieces are prepended so the outermost comes first, and "_" is appended to the
                // new piece only when something is already present. A RecyclerView item at
                // position 3 inside ViewPager page 1 gives "viewIndex=1_viewIndex=3".
                if(!TextUtils.isEmpty(viewIndex)){
                    if(viewIndexSb.length() > 0) {
                        viewIndex += "_";
                    }
                    viewIndexSb.insert(0, viewIndex);
                }
                if(resName != null){
                    name += "#" + resName;
                }
                if(viewNameSb.length() > 0){
                    name += "/";
                }
                // Prepending with a "/" after the new name keeps the order outermost-first, for
                // example "LinearLayout[0]/TextView[1]#title".
                viewNameSb.insert(0, name);
                view = (View) view.getParent();
            } catch (Exception e){
                e.printStackTrace();
                break;
            }
        } while (view.getId() != android.R.id.content);
        // Slot 0 holds the name path and slot 1 the position path. Slot 1 is empty when no
        // list-like parent was passed.
        String[] result = new String[2];
        result[0] = viewNameSb.toString();
        result[1] = viewIndexSb.toString();
        return result;
    }

    /**
     * Returns null unless the context is an AppCompatActivity and the view is the root view of one
     * of its support fragment manager's top-level fragments. Matching is by identity, and child
     * fragments are not searched.
     */
    private static String getFragmentInfo(View view){
        String fragName = null;
        Context context = view.getContext();
        if(context != null && view != null){
            if(context instanceof androidx.appcompat.app.AppCompatActivity){
                androidx.appcompat.app.AppCompatActivity activity =  (androidx.appcompat.app.AppCompatActivity)context;
                FragmentManager fm = activity.getSupportFragmentManager();
                List<Fragment> fragments = fm.getFragments();
                if(fragments != null && !fragments.isEmpty()){
                    for(Fragment fragment : fragments){
                        View v = fragment.getView();
                        if(v == view){
                            fragName = fragment.getClass().getSimpleName() + "#" + fragment.getTag();
                            break;
                        }
                    }
                }
            }
        }
        return fragName;
    }
}
