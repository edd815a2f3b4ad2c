/*
 * Records one day's data as a RecyclerView of PeriodHomeCard items, each drawn by the BaseDelegate
 * registered for the card's type number. Cards come from the local cache at creation. They are
 * fetched again with getPeriodHomeDate on every resume and after saves, and a matching reply
 * replaces the list whole. The day's single PeriodRecordRequest goes to the delegate manager, and
 * any item click sends it through savePeriodRecord. The two reply kinds are told apart by request
 * id.
 */
package com.dw.beauty.period.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.adapter.delegate.AdapterDelegateManager;
import com.dw.baseconfig.adapter.delegate.BaseDelegate;
import com.dw.baseconfig.adapter.delegate.DelegateAdapter;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.db.HomeDataHelper;
import com.dw.baseconfig.db.RecordDataObj;
import com.dw.baseconfig.model.PeriodHomeCard;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.period.R;
import com.dw.beauty.period.adapter.record.MultiSelectRecordHolder;
import com.dw.beauty.period.adapter.record.OvulationTestRecordHolder;
import com.dw.beauty.period.adapter.record.SingleSelectRecordHolder;
import com.dw.beauty.period.adapter.record.TemperRecordHolder;
import com.dw.beauty.period.adapter.record.WeightRecordHolder;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.PeriodHomeInfo;
import com.dw.beauty.period.model.PeriodRecordRequest;
import com.dw.beauty.period.window.RecordSortWindow;
import com.dw.core.utils.BTMessageLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Records of one day as cards (one delegate per card type); an option tap is saved at once, the
 * weight and temperature cards save through their dialog, and the card order is set in
 * RecordSortWindow.
 */
public class DataRecordActivity extends BaseTitleBarActivity {
    private static final String EXTRA_TIME = "RECORD_TIME";

    /**
     * Filled from the cache, then replaced whole by each successful home reply that carries cards.
     */
    private final List<PeriodHomeCard> cards = new ArrayList<>();
    private DelegateAdapter<PeriodHomeCard> adapter;
    private PeriodRecordRequest request;
    private long recordTime;
    /**
     * Ids of pending requests; 0 means none, and a reply is acted on only when it matches.
     */
    private int homeRequestId, saveRequestId;

    public static Intent buildIntent(Context context, long recordTime) {
        Intent intent = new Intent(context, DataRecordActivity.class);
        intent.putExtra(EXTRA_TIME, recordTime);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_record);
        recordTime = getIntent().getLongExtra(EXTRA_TIME, DateUtils.getTodayTime());
        int[] ymd = DateUtils.getYearMonthDayFromTime(recordTime);
        CustomToolbar toolbar = findViewById(R.id.title_bar);
        // The title adds 1 to ymd[1], treating it as a 0-based month.
        setupToolbar(toolbar, getString(R.string.format_record_title, ymd[1] + 1, ymd[2]));
        toolbar.setRightText(getString(R.string.period_record_sort_title), 16)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        RecordSortWindow window = new RecordSortWindow(DataRecordActivity.this);
                        window.setOnSaveListener(new RecordSortWindow.OnSaveListener() {
                            @Override
                            public void onSaveSuccess() {
                                // After a new order is saved, the cards are fetched again to pick
                                // it up.
                                loadCards();
                            }
                        });
                        window.show();
                    }
                });

        request = new PeriodRecordRequest();
        request.setRecordTime(recordTime);
        AdapterDelegateManager<BaseDelegate> manager = new AdapterDelegateManager<>();
        // Every delegate gets the same request object. Any item click then saves it whole; the
        // click's view and position are not used.
        manager.setObject(request);
        manager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A new click overwrites the id, so the reply to an earlier click no longer
                // matches and falls into the save handler's other branch.
                saveRequestId = PeriodEngine.singleton().getPeriodMgr().savePeriodRecord(request, 0, 0);
            }
        });
        // Types 2, 3, 4 and 11 have their own holders and layouts; the six types in the loop share
        // the single-select layout and holder.
        manager.addDelegate(new BaseDelegate<PeriodHomeCard, OvulationTestRecordHolder>(2, R.layout.item_record_ovulation) {
        });
        manager.addDelegate(new BaseDelegate<PeriodHomeCard, WeightRecordHolder>(3, R.layout.item_record_weight) {
        });
        manager.addDelegate(new BaseDelegate<PeriodHomeCard, TemperRecordHolder>(4, R.layout.item_record_temper) {
        });
        manager.addDelegate(new BaseDelegate<PeriodHomeCard, MultiSelectRecordHolder>(11, R.layout.item_record_multi_select) {
        });
        for (int type : new int[]{5, 6, 9, 10, 12, 13}) {
            manager.addDelegate(new BaseDelegate<PeriodHomeCard, SingleSelectRecordHolder>(type, R.layout.item_record_single_select) {
            });
        }
        adapter = new DelegateAdapter<>();
        adapter.setDataList(cards);
        adapter.setDelegateManager(manager);
        RecyclerView recyclerView = findViewById(R.id.rv_content);
        recyclerView.setAdapter(adapter);

        // The cards cached for the day show until the server's reply.
        RecordDataObj cached = HomeDataHelper.Instance().getRecordData(recordTime);
        // An empty or missing cache leaves the list empty until the server's reply.
        if (cached != null && cached.getCards() != null) {
            cards.addAll(cached.getCards());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tests and body data may change on the screens these cards open.
        loadCards();
    }

    private void loadCards() {
        // Only the newest load's id is kept, so the reply to an earlier load, from a resume or a
        // sort save, is dropped.
        homeRequestId = PeriodEngine.singleton().getPeriodMgr().getPeriodHomeDate(recordTime);
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/period/record/home/get", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId == 0 || requestId != homeRequestId) {
                    return;
                }
                homeRequestId = 0;
                if (isMessageOK(msg)) {
                    PeriodHomeInfo info = ((PeriodRes) msg.obj).getModel(PeriodHomeInfo.class);
                    // A successful reply without cards leaves the current cards in place.
                    if (info != null && info.getCards() != null) {
                        cards.clear();
                        cards.addAll(info.getCards());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showError(msg);
                }
            }
        });
        registerMessageReceiver("/period/record/save", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId == 0) {
                    return;
                }
                // This screen's own option save shows only errors and does not reload.
                if (requestId == saveRequestId) {
                    saveRequestId = 0;
                    if (!isMessageOK(msg)) {
                        showError(msg);
                    }
                } else if (isMessageOK(msg) && msg.getData().getLong("DATA_RECORD_TIME", 0L) == recordTime) {
                    // A weight or temperature saved from its dialog: the card shows the stored value.
                    loadCards();
                }
            }
        });
    }

    private void showError(Message msg) {
        // Shows the reply's error text if there is any, otherwise the code in arg1.
        String error = getErrorInfo(msg);
        if (!TextUtils.isEmpty(error)) {
            CommonUI.showError(this, error);
        } else {
            CommonUI.showError(this, msg.arg1);
        }
    }

    @Override
    public String getPageName() {
        return "Beauty_Data_Record";
    }
}
