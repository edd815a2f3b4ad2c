/*
 * Pages answer-detail fragments in a ViewPager, drawing them from a pool of five instances picked
 * by position modulo 5 rather than creating one per answer. instantiateItem and destroyItem queue
 * show, add and hide operations on one pending transaction, and finishUpdate commits it at once
 * and clears it, so the pager's instantiate/destroy calls must come before finishUpdate. Each page
 * handed out is first re-initialised through setupFragment with its position, the shared pool, the
 * id list and both listeners, so a listener set later reaches a fragment only when it is next
 * instantiated. getItemPosition returns POSITION_NONE, so a data-set change re-instantiates every
 * page.
 */
package com.dw.beauty.question.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.dw.beauty.question.answer.AnswerDetailFragment;
import com.dw.beauty.question.model.AnswerDetailModel;
import com.dw.beauty.question.model.AnswerIdListModel;
import com.dw.beauty.question.model.QuestionModel;

import java.util.ArrayList;
import java.util.List;

public class AnswerDetailAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;

    private AnswerIdListModel answerIdList;
    /**
     * Five slots, all null until getItem first fills one; the same list is passed to every
     * fragment in setupFragment.
     */
    private List<AnswerDetailFragment> fragments;
    private int initialPosition;
    private OnWantToSwitchListener wantToSwitchListener;
    private OnQuestionStatusListener questionStatusListener;

    /**
     * Pending transaction shared by instantiateItem and destroyItem; null means nothing is queued,
     * and finishUpdate sets it back to null after committing.
     */
    private FragmentTransaction curTransaction = null;
    /**
     * Last fragment passed to setPrimaryItem; it is the one kept menu-visible and never hidden by
     * destroyItem.
     */
    private Fragment primaryFragment;

    public AnswerDetailAdapter(FragmentManager fragmentManager, AnswerIdListModel answerIdList, int initialPosition) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.answerIdList = answerIdList;
        this.initialPosition = initialPosition;
        this.fragments = new ArrayList<>(5);
        for (int i = 0; i < 5; i++) {
            this.fragments.add(null);
        }
    }

    @Override
    public int getCount() {
        return answerIdList.getList().size();
    }

    @Override
    public AnswerDetailFragment getItem(int position) {
        AnswerDetailFragment fragment;
        // The slot is the position modulo 5, so positions 2, 7 and 12 all get the fragment stored
        // in slot 2; a slot is filled with a new instance only while it is still null.
        int positionF = position % 5;
        if (this.fragments.get(positionF) == null) {
            fragment = AnswerDetailFragment.newInstance();
            this.fragments.set(positionF, fragment);
        } else
            fragment = this.fragments.get(positionF);

        return fragment;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment)object).getView() == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        final int viewId = container.getId();
        final long itemId = position;

        // Do we already have this fragment?
        String name = buildFragmentTag(viewId, itemId);
        AnswerDetailFragment fragment = (AnswerDetailFragment) fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            Log.v("sss", "Attaching item #" + position + ": f=" + fragment);
            curTransaction.show(fragment);
        } else {
            fragment = getItem(position);
            // A pooled fragment may already be added under another position's tag; showing it
            // avoids adding the same fragment to the FragmentManager twice, which throws.
            if (fragment.isAdded()) {
                Log.v("sss", "null Attaching item #" + position + ": f=" + fragment);
                curTransaction.show(fragment);
            } else {
                Log.v("sss", "Adding item #" + position + ": f=" + fragment);
                curTransaction.add(container.getId(), fragment,
                        buildFragmentTag(container.getId(), itemId));
            }
        }
        // Runs on every instantiation because a pooled fragment may last have served a different
        // position.
        setupFragment(position, fragment);

        // Pages other than the primary start with menu and user-visible hint off; setPrimaryItem
        // turns them on for the page that becomes current.
        if (fragment != primaryFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    private void setupFragment(int position, AnswerDetailFragment fragment) {
        fragment.initData(position, fragments, answerIdList, initialPosition, getCount());
        fragment.setOnWantToSwitchListener(wantToSwitchListener);
        fragment.setOnQuestionStatusListener(questionStatusListener);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        AnswerDetailFragment fragment = (AnswerDetailFragment) object;
        // Pages are hidden rather than removed, so they stay added and can be shown again from the
        // pool; the primary page is not hidden at all.
        if (fragment != primaryFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            curTransaction.hide(fragment);
        }
        Log.v("sss", "Detaching item #" + position + ": f=" + object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Commits synchronously so added or shown fragments exist before the pager looks up
            // their views, and does not throw if state was already saved.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    private static String buildFragmentTag(int viewId, long id) {
        // For example, container id 100 and position 3 give "android:switcher:100:3".
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    public void setOnWantToSwitchListener(OnWantToSwitchListener listener) {
        this.wantToSwitchListener = listener;
    }

    public interface OnWantToSwitchListener {
        boolean onSwitchToNext(int curPosition);
        boolean onSwitchToPre(int curPosition);
    }

    public void setOnQuestionStatusListener(OnQuestionStatusListener listener) {
        this.questionStatusListener = listener;
    }

    public interface OnQuestionStatusListener {
        void onDetailGet(AnswerDetailModel answerDetailModel);
        void onQuestionGet(QuestionModel questionModel);
        void onQuestionMove(float offset);
    }
}
