/*
 * Shows another user's profile, whose uid is parsed from the string extra "uid", with two tabs of
 * that user's answers and questions. Each tab comes from UserQuestionPagerAdapter. As the app bar
 * collapses, the header content is shrunk and shifted toward the corner. Overscrolling the spring
 * app bar turns the "more" icon into a pull-to-refresh dial, and releasing past 150 reloads the
 * current tab. The loading flag is shared by all of these paths. It is set only when a tab's
 * refreshData returns true and is cleared only by stopRefreshAnimation, and while it is set no new
 * load starts and the spring dial is frozen. Switching to a tab that has no data also triggers a
 * load. initUser fills the header once from the first user data it is given.
 */
package com.dw.beauty.question.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.baseconfig.utils.WindowInfo;
import com.dw.baseconfig.utils.statusbarutil.StatusBarCompat;
import com.dw.baseconfig.view.TabLayout;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.UserQuestionPagerAdapter;
import com.dw.beauty.question.view.AppBarStateChangeListener;
import com.dw.beautyfit.dto.user.UserBasicData;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.AppBarLayoutSpringBehavior;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

public class UserHomeActivity extends BaseActivity {
    private View contentView;
    private CollapsingToolbarLayout collapsingToolbar;
    private View titleView;
    private ImageView moreView;
    private ImageView avatarView;
    private ImageView userBgView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private RotateAnimation refreshAnimation;
    private Drawable defaultIcon;
    private Drawable loadingIcon;

    /**
     * True from a load that actually started until stopRefreshAnimation runs.
     */
    private boolean loading = false;

    private UserQuestionPagerAdapter pagerAdapter;

    private AppBarLayout appBarLayout;
    private AppBarLayoutSpringBehavior springBehavior;

    /**
     * Header shift in pixels at full collapse, set in setupAppBar from 30dp and 38dp.
     */
    private int translationXOffset;
    private int translationYOffset;
    private int screenWidth;
    private TextView nameView;

    /**
     * 0 when the extra is missing (trim throws on null) or is not a number.
     */
    private long uid;

    private UserBasicData userData;

    @Override
    public void initWindow() {
        super.initWindow();

        try {
            this.uid = Long.valueOf(getIntent().getStringExtra("uid").trim());
        } catch (Exception e) {
            this.uid = 0;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        contentView = findViewById(R.id.ll_content_view);
        collapsingToolbar = findViewById(R.id.collapsingToolbar);
        titleView = findViewById(R.id.title_view);
        moreView = findViewById(R.id.iv_more);
        defaultIcon = moreView.getDrawable();
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        userBgView = findViewById(R.id.iv_user_bg);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vp_view);
        loadingIcon = getDrawable(R.drawable.ic_title_loading);

        initWaittingDialog();
        setupAppBar();

        StatusBarCompat.setLightStatusBar(getWindow(), false);
    }

    private void initWaittingDialog() {

        List<String> titleName = new ArrayList<>();
        titleName.add(getString(R.string.qa_answer_make_title));
        titleName.add(getString(R.string.qa_question_make_title));
        // The uid parsed in initWindow is handed to the pages here.
        pagerAdapter = new UserQuestionPagerAdapter(getSupportFragmentManager(), uid);
        pagerAdapter.setTitleName(titleName);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                if (viewPager != null && pagerAdapter != null) {
                    int currentItem = viewPager.getCurrentItem();
                    // Loads only when the selected tab has no data yet and no other load is
                    // running, so revisiting a filled tab costs nothing.
                    if (!pagerAdapter.getItem(currentItem).isExistData() && !loading) {
                        loadCurrentPageData();
                    }
                }
            }
        });
    }

    private void setupAppBar() {
        translationXOffset = ScreenUtils.dp2px(this, 30);
        translationYOffset = ScreenUtils.dp2px(this, 38);

        moreView.setImageDrawable(defaultIcon);
        // The title bar and the collapsed height both add WindowInfo's top value to a fixed dp
        // height, 48dp and 98dp.
        titleView.getLayoutParams().height = WindowInfo.getInstance().getWindowTop() + ScreenUtils.dp2px(this, 48);
        collapsingToolbar.setMinimumHeight(WindowInfo.getInstance().getWindowTop() + ScreenUtils.dp2px(this, 98));

        screenWidth = ScreenUtils.getScreenWidth(this);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int i) {

                // For i from 0 down to minus the scroll range, scale runs from 0 to 1. For
                // example, with a range of 300 and i = -150, scale is 0.5, so content moves half
                // the offsets and is drawn at 0.8 size. 309 stands in when the range is 0,
                // avoiding a division by zero.
                float scale = (float) i / -(appBarLayout.getTotalScrollRange() != 0 ? appBarLayout.getTotalScrollRange() : 309);
                Log.i("sss", "onStateChanged: " + scale + "  " + i + "   " + appBarLayout.getTotalScrollRange());
                contentView.setTranslationX(translationXOffset * scale);
                contentView.setTranslationY(translationYOffset * scale);
                // A left pivot keeps the left edge fixed while the content shrinks.
                contentView.setPivotX(0);
                // At full collapse the content is drawn at 0.6 of its size.
                contentView.setScaleX(1 - scale * 0.4f);
                contentView.setScaleY(1 - scale * 0.4f);
            }
        });
        springBehavior = (AppBarLayoutSpringBehavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (springBehavior != null) {
            springBehavior.setSpringOffsetCallback(new AppBarLayoutSpringBehavior.SpringOffsetCallback() {
                // Last overscroll value seen, read on release to decide whether to reload.
                int springOffset;

                @Override
                public void springCallback(int i) {
                    springOffset = i;
                    // Past 10, the dial rotates in proportion to the pull; for example, 75 gives
                    // 75/150*365 = 182.5 degrees. Below 10, the default icon is restored unless
                    // the spin animation is still running. Exactly 10 changes nothing.
                    if (i > 10 && !loading) {
                        if (moreView.getDrawable() != loadingIcon) {
                            moreView.setImageDrawable(loadingIcon);
                        }
                        moreView.setRotation((float) i / 150 * 365);
                    } else if (i < 10 && (refreshAnimation == null || refreshAnimation.hasEnded())) {
                        if (moreView.getDrawable() != defaultIcon) {
                            moreView.setImageDrawable(defaultIcon);
                        }
                        moreView.setRotation(0);
                    }
                }

                @Override
                public void recover() {
                    // A release past 150 starts a reload; loadCurrentPageData itself ignores it
                    // while a load is running.
                    if (springOffset > 150) {
                        loadCurrentPageData();
                    }
                    // Reset so a later recover with no new spring callback cannot trigger another
                    // load.
                    springOffset = Integer.MIN_VALUE;
                    // During a load the icon is left to the running spin animation.
                    if (!loading) {
                        if (moreView.getDrawable() != defaultIcon) {
                            moreView.setImageDrawable(defaultIcon);
                        }
                        moreView.setRotation(0);
                    }
                }

                @Override
                public void onScroll() {

                }
            });
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AopLog.autoLog(view);
                finish();
            }
        });
    }


    public void initUser(UserBasicData data) {
        // Applies only the first non-null data; later calls are ignored once userData is set.
        if (userData == null && data != null) {

            // The avatar is also loaded at screen width by 216dp as the header background.
            ImageLoader2Utils.loadImage(this,
                    ImageUtils.getFileModel(data.getAvatar(), screenWidth,
                            ScreenUtils.dp2px(this, 216)),
                    R.drawable.ic_placeholder_square_small, new ITarget<Bitmap>() {
                        @Override
                        public void loadResult(Bitmap data, int source) {
                            userBgView.setImageBitmap(data);
                        }

                        @Override
                        public void loadPlaceholder(Drawable placeholder, int source) {
                            userBgView.setImageDrawable(placeholder);
                        }

                        @Override
                        public void loadError(Drawable errorDrawable, int source) {
                            userBgView.setImageDrawable(errorDrawable);
                        }
                    });

            final FileModel fileModel = ImageUtils.getFileModel(data.getAvatar(),
                    ScreenUtils.dp2px(this, 60), ScreenUtils.dp2px(this, 60));
            fileModel.fitType = 2;
            ImageLoader2Utils.loadImage(this, fileModel,
                    R.drawable.ic_placeholder_avatar, new ITarget<Bitmap>() {
                        @Override
                        public void loadResult(Bitmap data, int source) {
                            setLogo(data, source);
                        }

                        @Override
                        public void loadPlaceholder(Drawable placeholder, int source) {
                            UserHomeActivity.this.avatarView.setImageDrawable(placeholder);
                        }

                        @Override
                        public void loadError(Drawable errorDrawable, int source) {
                            UserHomeActivity.this.avatarView.setImageDrawable(errorDrawable);
                        }

                        private void setLogo(Bitmap data, int source) {
                            Bitmap bmp = data;
                            try {
                                // Crops to a circle; if that runs out of memory, the uncropped
                                // bitmap is shown instead.
                                bmp = BitmapUtils.getCircleBitmap(data, 0);
                                UserHomeActivity.this.avatarView.setImageBitmap(bmp);
                            } catch (OutOfMemoryError e) {
                                UserHomeActivity.this.avatarView.setImageBitmap(data);
                                e.printStackTrace();
                            }
                        }
                    });
            nameView.setText(data.getScreenName());
            userData = data;
        }
    }

    @Override
    public String getPageName() {
        return "Beauty_User_Detail";
    }

    public static Intent buildIntent(Context context, long uid) {
        Intent intent = new Intent(context, UserHomeActivity.class);
        // Stored as a string because initWindow reads it with getStringExtra and parses it.
        intent.putExtra("uid", String.valueOf(uid));
        return intent;
    }

    /**
     * Reuses one RotateAnimation, turning once every 500ms about the icon centre until cancelled.
     * The icon is unclickable while it spins.
     */
    private void startRefreshAnimation() {
        if (refreshAnimation != null) {
            refreshAnimation.cancel();
        }
        if (moreView != null) {
            moreView.clearAnimation();

            if (refreshAnimation == null) {
                refreshAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }
            moreView.setImageDrawable(loadingIcon);
            refreshAnimation.setDuration(500);
            refreshAnimation.setInterpolator(new LinearInterpolator());
            refreshAnimation.setRepeatCount(Animation.INFINITE);
            refreshAnimation.setRepeatMode(Animation.RESTART);
            moreView.startAnimation(refreshAnimation);

            moreView.setClickable(false);
        }
    }

    /**
     * Undoes startRefreshAnimation and is the only place in this class that clears loading.
     */
    public void stopRefreshAnimation() {
        if (refreshAnimation != null) {
            refreshAnimation.cancel();
        }
        if (moreView != null) {
            moreView.clearAnimation();
            moreView.setClickable(true);
            moreView.setRotation(0);
            if (moreView.getDrawable() != defaultIcon) {
                moreView.setImageDrawable(defaultIcon);
            }
        }

        loading = false;
    }

    // 刷新当前页的数据
    private void loadCurrentPageData() {
        if (loading || viewPager == null || pagerAdapter == null) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        // Loading is set and the spinner started only when the page's refreshData returns true;
        // otherwise the state is left unchanged.
        if (pagerAdapter.getItem(currentItem).refreshData()) {
            loading = true;
            startRefreshAnimation();
        }
    }
}
