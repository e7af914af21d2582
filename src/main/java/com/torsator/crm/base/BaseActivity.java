/*
 * A base screen for subclasses to build on. In onCreate it first sends the user to the splash
 * screen if the app status reads -1; otherwise it sets a transparent status bar and locks the
 * screen to portrait. It then builds the view, either as a shared root with a title bar plus the
 * subclass layout or as the subclass layout alone. Optional EventBus registration and LoadSir
 * wrapping follow, then ButterKnife binding, initStatusBar, initView and initData, in that order.
 * It also forces font scale to 1 for the resources it returns.
 */
package com.torsator.crm.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torsator.crm.R;
import com.torsator.crm.home.activity.SplashActivity;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.torsator.crm.untils.statusView.LoadingCallback;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.leaf.library.StatusBarUtil;

public abstract  class BaseActivity extends AppCompatActivity implements OnTitleBarListener {
    /**
     * Set by ButterKnife in onCreate and released in onDestroy; it stays null when onCreate
     * returns early.
     */
    private Unbinder unbinder;
    /**
     * The inflated subclass layout; it stays null when getLayoutId returns 0 or when onCreate
     * returns early.
     */
    protected View contentView;
    /**
     * Created only when usingEmptyView is true; its reload listener shows the loading state and
     * runs initData again.
     */
    protected LoadService loadService;
    protected TitleBar mTitleBar;
    /**
     * The container from layout_base_root that receives the subclass layout; it is set only when
     * the title bar is shown.
     */
    protected ViewGroup root;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before the window and views
        // are set up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // A status of -1 restarts the app from the splash screen in a new, cleared task and skips
        // all setup below, so no view, binding or init method runs.
        if(AppStatusMananger.getInstance().getAppStatus()==-1) {//被杀死
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
            LogUtil.e("应用被杀掉，重新启动", null);
            startActivity(intent);
            return;
        }

        //默认沉浸式
        StatusBarUtil.setTransparentForWindow(this);
        //屏幕不能旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (isShowTitleBar()) {
            //标题部分是单独分离出来的,需要自己来设置
            setContentView(R.layout.layout_base_root);
            root = (ViewGroup) this.findViewById(R.id.layout_base_root);
            mTitleBar = (TitleBar) findViewById(R.id.layout_base_title_bar);
            if (mTitleBar != null) {
                initTitleBar(mTitleBar);

                StatusBarUtil.setPaddingTop(this, mTitleBar);
            }
            // A layout id of 0 means there is no subclass content; inflating against root with
            // attachToRoot false keeps root's layout params, and the view is then added
            // explicitly.
            if (getLayoutId() != 0) {
                contentView = LayoutInflater.from(this).inflate(getLayoutId(), root, false);
                root.addView(contentView);
            }

        } else {
            if (getLayoutId() != 0) {
                contentView = (ViewGroup) LayoutInflater.from(this).inflate(getLayoutId(), null);
                this.setContentView(contentView);
            }
        }


        if (isEventBus()) {
            EventBusUtils.register(this);
        }
        // Registration wraps contentView, so it depends on the layout inflated above; the null
        // check keeps any service a subclass has already set.
        if (usingEmptyView() && loadService == null) {
            loadService = LoadSir.getDefault().register(contentView, new Callback.OnReloadListener() {
                @Override
                public void onReload(View v) {
                    loadService.showCallback(LoadingCallback.class);
                    initData();
                }
            });
        }
        // Binding comes after the content view is set so annotated views can be found, and
        // initView and initData then run against bound views.
        unbinder = ButterKnife.bind(this);
        initStatusBar();


        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isEventBus()) {
            EventBusUtils.unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    protected void initStatusBar() {
        StatusBarUtil.setDarkMode(this);
    }

    /**
     * Widens the left view to 80dp and the right view to 100dp, both read through mTitleBar, which
     * is the same bar that onCreate passes in as titleBar.
     */
    protected void initTitleBar(TitleBar titleBar) {
        //根据实际需求进行重写, 初始化标题栏
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleBar.getLeftView().getLayoutParams();
        layoutParams.width = DisplayUtils.dp2px(this, 80);

        mTitleBar.getLeftView().setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mTitleBar.getRightView().getLayoutParams();
        layoutParams1.width = DisplayUtils.dp2px(this, 100);
        mTitleBar.getRightView().setGravity(Gravity.CENTER);

        mTitleBar.getRightView().setLayoutParams(layoutParams1);

        titleBar.setRightColor(getResources().getColor(R.color.tab_color_Normal));
        titleBar.setTitleColor(getResources().getColor(R.color.titleColor));
        titleBar.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        // With one activity or fewer in PageManager there is nothing to go back to, so the back
        // button is hidden but keeps its space.
        if (PageManager.getInstance().getActivityCount() <= 1) {
            titleBar.getLeftView().setVisibility(View.INVISIBLE);
        } else {
            titleBar.getLeftView().setVisibility(View.VISIBLE);
        }
        titleBar.setOnTitleBarListener(this);
    }


    protected boolean isShowTitleBar() {
        return true; //默认显示标题栏
    }

    protected boolean isEventBus() {
        return false;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected boolean usingEmptyView() {
        return false;
    }

    protected abstract void initData();

    /**
     * The default back action closes this screen; title and right clicks do nothing unless a
     * subclass overrides them.
     */
    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }

    /**
     * Any font scale other than 1 is reset to 1 and written back with updateConfiguration, so a
     * user scale of 1.3 still renders text at 1.0; this check runs on every call.
     */
    @Override
    public Resources getResources()
    {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {//非默认值
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
    private void checkAppStatus(){

    }
}
