/*
 * Shows a searchable, letter-indexed list of international dialing codes and returns the chosen
 * code to the caller. onCreate wires the views first and only then loads data: cached codes from
 * the common manager are shown at once, and if there are none a request is sent and its reply
 * arrives through the registered message receiver. showCodes builds the sorted master list
 * allCodeItems, and the on-screen list displayItems is rebuilt from it by filtering or resetting,
 * so the adapter always renders displayItems. Tapping the top search row opens the search header,
 * and back or cancel restores the full list.
 */
package com.dw.beauty.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.beauty.user.R;
import com.dw.beauty.user.view.IntelCodeItem;
import com.dw.beauty.user.view.IntelCodeSideBar;
import com.dw.beautyfit.dto.commons.IntlPhoneCode;
import com.dw.btime.module.uiframe.TitleBarV1;
import com.dw.btime.module.uiframe.recyclerview.BaseItem;
import com.dw.btime.module.uiframe.recyclerview.BaseRecyclerHolder;
import com.dw.btime.module.uiframe.recyclerview.OnItemClickListener;
import com.dw.btime.module.uiframe.recyclerview.RecyclerListView;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择区号界面Activity
 */
public class CountryCodeActivity extends BaseActivity {
    public static final String EXTRA_CODE = "extra_code";//区号回传的key
    private TitleBarV1 titleBar;
    private View progressView, emptyView;
    private RecyclerListView listView;
    private IntelCodeSideBar sideBar;
    private CountryCodeAdapter adapter;
    /**
     * Id of the in-flight code request; 0 means none is pending, and both the reply handler and
     * the retry button depend on that.
     */
    private int requestId = 0;
    private List<BaseItem> displayItems;

    /**
     * Sorted master list built by showCodes; filterCodes and resetCodeList rebuild displayItems
     * from it instead of refetching.
     */
    private List<IntelCodeItem> allCodeItems;
    private View searchHeadView;
    private EditText searchEdit;
    private ImageView clearButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        initWaittingDialog();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While searching, back closes the search and restores the full list instead of leaving
        // the screen.
        if (BTViewUtils.isViewVisible(searchHeadView)) {
            resetCodeList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/commons/intlphonecode/get", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int sourceId = msg.getData().getInt("requestId", 0);
                // Only the reply to this screen's own request is handled, and clearing requestId
                // afterwards lets the empty view's retry send a new one.
                if (sourceId != 0 && sourceId == requestId) {
                    requestId = 0;
                    BTViewUtils.setViewGone(progressView);
                    if (isMessageOK(msg)) {
                        // The reply carries no list; on success the codes are read from the
                        // manager's cache, which is the same source initData uses.
                        List<IntlPhoneCode> organizeCodeList = BTEngine.singleton().getCommonMgr().getIntlPhoneCodes();
                        showCodes(organizeCodeList);
                    } else {
                        // A server message is preferred; otherwise the error is shown from the
                        // code in arg1.
                        if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(CountryCodeActivity.this, getErrorInfo(msg));
                        } else {
                            CommonUI.showError(CountryCodeActivity.this, msg.arg1);
                        }
                        showEmptyView(true);
                    }
                }
            }
        });
    }

    /**
     * Despite its name, this binds every view and listener; it must run before initData, which
     * uses listView.
     */
    private void initWaittingDialog() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftItemClickListener(new TitleBarV1.OnLeftItemClickListener() {
            @Override
            public void onLeftItemClick(View view) {
                CountryCodeActivity.this.finish();
            }
        });
        findViewById(R.id.tv_country_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                resetCodeList();
            }
        });

        progressView = findViewById(R.id.progress);
        // The progress and empty overlays swallow touches so the list underneath can't be tapped
        // while they show.
        BTViewUtils.setOnTouchListenerReturnTrue(progressView);
        emptyView = findViewById(R.id.empty_view);
        BTViewUtils.setOnTouchListenerReturnTrue(emptyView);

        listView = findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerHolder baseRecyclerHolder, int position) {
                if (displayItems != null && position >= 0 && position < displayItems.size()) {
                    BaseItem item = displayItems.get(position);
                    // Type 0 is CountryCodeAdapter.TYPE_SEARCH, the search row placed at the head
                    // of the full list.
                    if (item.itemType == 0) {
                        BTViewUtils.setViewVisible(searchHeadView);
                        // Slides the search header up from one of its own heights below into
                        // place.
                        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
                        animation.setInterpolator(new AccelerateInterpolator());
                        // Matches the list's row-removal animation so the header arrives as the
                        // search row leaves; 120 ms is used when the list has no item animator.
                        if (listView.getItemAnimator() != null) {
                            animation.setDuration(listView.getItemAnimator().getRemoveDuration());
                        } else {
                            animation.setDuration(120);
                        }
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Focus and keyboard wait for the slide to end so the keyboard
                                // opens over the header in its final position.
                                searchEdit.requestFocus();
                                KeyBoardUtils.showSoftKeyBoard(CountryCodeActivity.this, searchEdit);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        searchHeadView.startAnimation(animation);
                        // The search row is dropped from the data before the adapter is told about
                        // it, keeping positions in step.
                        displayItems.remove(position);
                        if (adapter != null) {
                            adapter.notifyItemRemoved(0);
                        }
                    }
                }
            }
        });
        sideBar = findViewById(R.id.sidebar_country_code);
        sideBar.setOnTouchingLetterChangedListener(new IntelCodeSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (listView != null && adapter != null && !TextUtils.isEmpty(s)) {
                    // The sidebar letter is matched against each item's upper-cased initial, and
                    // the first match is scrolled to the top of the list.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    }
                }
            }
        });
        searchHeadView = findViewById(R.id.layout_country_search_head);
        searchEdit = findViewById(R.id.edt_country_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs only while the header is visible; resetCodeList hides the header
                // before clearing the text, so that clear does not wipe the restored list.
                if (BTViewUtils.isViewVisible(searchHeadView)) {
                    filterCodes(s == null ? null : s.toString());
                }
                // The clear button shows only when there is text to clear.
                if(TextUtils.isEmpty(s)){
                    BTViewUtils.setViewInVisible(clearButton);
                }else{
                    BTViewUtils.setViewVisible(clearButton);
                }
            }
        });
        clearButton = findViewById(R.id.iv_clear_area_input);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AopLog.autoLog(view);
                // Clearing the text goes through the watcher above, which refilters to the full
                // list.
                searchEdit.setText("");
            }
        });
    }

    /**
     * displayItems is handed to the adapter once and is then changed in place, so the adapter
     * always sees the same list object.
     */
    private void initData() {
        displayItems = new ArrayList<>();
        // Picking a code returns it to the caller under EXTRA_CODE with RESULT_OK and closes the
        // screen.
        adapter = new CountryCodeAdapter(CountryCodeActivity.this, listView) {
            @Override
            public void onContentClick(String code) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CODE, code);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };
        adapter.setNeedShowFirstChar(true);
        adapter.setItems(displayItems);
        listView.setAdapter(adapter);
        List<IntlPhoneCode> organizeCodeList = BTEngine.singleton().getCommonMgr().getIntlPhoneCodes();
        // With no cached codes a request is sent and the progress overlay stays up until the reply
        // handler hides it.
        if (organizeCodeList == null || organizeCodeList.isEmpty()) {
            requestId = BTEngine.singleton().getCommonMgr().requestRegionCode();
            BTViewUtils.setViewVisible(progressView);
        } else {
            showCodes(organizeCodeList);
            BTViewUtils.setViewGone(progressView);
        }
    }

    private void showCodes(List<IntlPhoneCode> codes) {
        // An empty or null list shows the non-error empty view and leaves the current items
        // untouched.
        if (codes == null || codes.isEmpty()) {
            showEmptyView(false);
        } else {
            if (displayItems != null) {
                displayItems.clear();
            }
            List<IntelCodeItem> codeItems = new ArrayList<>();
            for (int i = 0; i < codes.size(); i++) {
                IntlPhoneCode code = codes.get(i);
                if (code != null) {
                    IntelCodeItem item = new IntelCodeItem(this, CountryCodeAdapter.TYPE_ITEM, code);
                    // first and last flag the ends of the incoming list by index, and are set
                    // before sorting.
                    if (i == 0) {
                        item.first = true;
                    } else {
                        item.first = false;
                    }
                    if (i == codes.size() - 1) {
                        item.last = true;
                    } else {
                        item.last = false;
                    }
                    codeItems.add(item);
                }
            }
            // Sorting may also drop items that have no sort letter, so allCodeItems holds only
            // sortable items.
            sortCodes(codeItems);
            allCodeItems = codeItems;
            if (!codeItems.isEmpty()) {
                // The search row is added only when at least one code survives sorting.
                displayItems.add(new BaseItem(CountryCodeAdapter.TYPE_SEARCH));
                displayItems.addAll(codeItems);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps items whose countryName contains the query as a case-sensitive substring; an empty
     * query keeps them all. No search row is added while searching.
     */
    private void filterCodes(String query) {
        if (displayItems != null) {
            displayItems.clear();
        }
        List<IntelCodeItem> displayCodeItems = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            displayCodeItems.addAll(allCodeItems);
        } else {
            if (allCodeItems != null) {
                for (IntelCodeItem item : allCodeItems) {
                    if (item.countryName != null && item.countryName.contains(query)) {
                        displayCodeItems.add(item);
                    }
                }
            }
        }
        displayItems.addAll(displayCodeItems);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops null items and items without sort letters, then sorts in place by sortLetters, with
     * "#" always after every letter.
     */
    private void sortCodes(List<IntelCodeItem> codeItems) {
        if (codeItems == null || codeItems.isEmpty()) {
            return;
        }
        List<IntelCodeItem> removeItems = new ArrayList<>();
        for (int i = 0; i < codeItems.size(); i++) {
            IntelCodeItem item = codeItems.get(i);
            if (item == null || TextUtils.isEmpty(item.sortLetters)) {
                removeItems.add(item);
            }
        }
        codeItems.removeAll(removeItems);
        if (codeItems.isEmpty()) {
            return;
        }
        // Example: sort letters "B", "#", "A" come out as "A", "B", "#"; equal letters compare as
        // 0, and Collections.sort is stable, so such items keep their incoming order.
        Collections.sort(codeItems, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                IntelCodeItem item1 = (IntelCodeItem) o1;
                IntelCodeItem item2 = (IntelCodeItem) o2;
                if (item1.sortLetters.equals(item2.sortLetters)) {
                    return 0;
                } else if (item2.sortLetters.equals("#")) {
                    return -1;
                } else if (item1.sortLetters.equals("#")) {
                    return 1;
                }
                return item1.sortLetters.compareTo(item2.sortLetters);
            }
        });
    }

    /**
     * Restores the full list with its search row, then hides the header and keyboard and clears
     * the query.
     */
    private void resetCodeList() {
        if (displayItems != null && allCodeItems != null) {
            displayItems.clear();
            displayItems.add(new BaseItem(CountryCodeAdapter.TYPE_SEARCH));
            displayItems.addAll(allCodeItems);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // The header must be gone before setText(""), or the text watcher would refilter and drop
        // the search row just restored.
        BTViewUtils.setViewGone(searchHeadView);
        KeyBoardUtils.hideSoftKeyBoard(this, searchEdit);
        searchEdit.setText("");
    }

    /**
     * isError chooses the error or the no-data look; the retry click works only when no request is
     * pending.
     */
    private void showEmptyView(boolean isError) {
        BTViewUtils.setClickableEmptyViewVisible(emptyView, this, true, isError, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AopLog.autoLog(view);
                if (requestId == 0) {
                    BTViewUtils.setViewGone(emptyView);
                    requestId = BTEngine.singleton().getCommonMgr().requestRegionCode();
                    BTViewUtils.setViewVisible(progressView);
                }
            }
        });
    }

    /**
     * Callers start this for a result and read the chosen code from EXTRA_CODE.
     */
    public static Intent buildIntent(Context from) {
        return new Intent(from, CountryCodeActivity.class);
    }
}
