/*
 * A base fragment that defers building its screen. onCreateView returns an empty FrameLayout, or
 * the LoadSir wrapper around it, and the subclass layout is inflated into that frame only on the
 * first onResume, followed by ButterKnife binding, initView and initData. The frame is kept across
 * view recreation and detached from its old parent before reuse, so these steps run once per
 * fragment instance. EventBus registration spans onCreate to onDestroy when isEventBus returns
 * true.
 */
package com.torsator.crm.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.torsator.crm.untils.statusView.LoadingCallback;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

public abstract  class BaseFragment extends Fragment {
    /**
     * Saved in onAttach and used to build rootView.
     */
    protected Context mContext;
    /**
     * Created once and reused each time the view is recreated; it holds the inflated subclass
     * layout.
     */
    protected FrameLayout rootView;
    private Unbinder unbinder;
    protected LoadService loadService;
    //是否首次加载该Fragment
    private boolean isFirstLoad = true;
    /**
     * Kept from the latest onCreateView so that createContentView can inflate later, in onResume.
     */
    private LayoutInflater inflater;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        LogUtil.d(getClass().toString() + "    onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEventBus()) {
            EventBusUtils.register(this);
        }
        LogUtil.d(getClass().toString() + "    onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        LogUtil.d(getClass().toString() + "    onCreateView");
        // The first call builds the frame; when an empty view is enabled, the LoadSir layout
        // wrapping the frame is returned instead of the frame itself.
        if (rootView == null) {
            rootView = new FrameLayout(mContext);
            if (usingEmptyView()) {
                if (loadService == null) {
                    //注册所要替换的控件 返回LoadService
                    loadService = LoadSir.getDefault().register(rootView, new Callback.OnReloadListener() {
                        @Override
                        public void onReload(View v) {
                            loadService.showCallback(LoadingCallback.class);
                            initData();
                        }

                    });
                }
                return loadService.getLoadLayout();
            }
        } else {
            //因为缓存了Fragment的View 所以需要remove掉
            View cachedView = loadService != null ? loadService.getLoadLayout() : rootView;
            // The same view returned the first time is reused, and removing it from its previous
            // parent avoids adding a view that already has a parent, which would throw.
            ViewParent parent = cachedView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(cachedView);
            }
            return cachedView;
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag makes inflation and init run once, on the first resume only; later resumes just
        // log.
        if (isFirstLoad) {
            // 更改状态
            isFirstLoad = false;
            createContentView();
            initView();
            initData();
        }
        LogUtil.d(getClass().toString() + "    onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(getClass().toString() + "    onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(getClass().toString() + "    onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isEventBus()) {
            EventBusUtils.unregister(this);
        }
        // Binding is released only in onDestroy, not in onDestroyView, which matches the view
        // being kept for reuse.
        if (unbinder != null) {
            unbinder.unbind();
        }
        LogUtil.d(getClass().toString() + "    onDestroy");
    }

    /**
     * Uses the inflater saved in onCreateView, so it must run after the view exists.
     */
    private void createContentView() {
        //将View添加到rootView里
        View contentView = inflater.inflate(getLayoutId(), rootView, false);
        rootView.addView(contentView);
        //ButterKnife需要在给View绑定资源前初始化
        unbinder = ButterKnife.bind(this, rootView);
    }

    //在子类里不要在findViewById 直接在这个findViewById即可
    protected <T extends View> T findViewById(int id) {
        // Searches only inside rootView; before onCreateView it returns null, and before the first
        // onResume the frame is still empty, so subclass ids are not found.
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(id);
        }
    }


    protected boolean isEventBus() {
        return false;
    }

    protected abstract int getLayoutId();

    protected boolean usingEmptyView() {
        return false;
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Returns the inflater from the latest onCreateView, or null before the first one.
     */
    public LayoutInflater getInflater() {
        return inflater;
    }
}
