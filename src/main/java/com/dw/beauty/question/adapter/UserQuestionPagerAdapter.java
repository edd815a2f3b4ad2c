/*
 * Supplies a two-page ViewPager for one user's questions and answers. Both pages are
 * UserQuestionAnswerFragment instances built up front for the user id, one with argument 1 and one
 * with 0. Tab titles come from a list set separately through setTitleName.
 */
package com.dw.beauty.question.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dw.beauty.question.mine.UserQuestionAnswerFragment;

import java.util.ArrayList;
import java.util.List;

public class UserQuestionPagerAdapter extends FragmentPagerAdapter {
    private List<UserQuestionAnswerFragment> fragments;
    private List<String> titleNames;
    private long userId;

    public UserQuestionPagerAdapter(FragmentManager fragmentManager, long userId) {
        super(fragmentManager);
        this.userId = userId;
        fragments = new ArrayList<>(2);
        fragments.add(UserQuestionAnswerFragment.newInstance(userId, 1));
        fragments.add(UserQuestionAnswerFragment.newInstance(userId, 0));
    }

    public void setTitleName(List<String> titleNames) {
        this.titleNames = titleNames;
    }


    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager treat every page as gone on
        // notifyDataSetChanged and rebuild it, so new titles or data are picked up.
        return POSITION_NONE;
    }

    @Override
    public UserQuestionAnswerFragment getItem(int position) {
        if (fragments == null || fragments.size() <= position) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title instead of null when no titles are set, the position is out of
        // range or the entry is null.
        if (null == titleNames || position < 0 || position >= titleNames.size()) {
            return "";
        }
        String title = titleNames.get(position);
        if (title == null) {
            return "";
        }
        return title;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
