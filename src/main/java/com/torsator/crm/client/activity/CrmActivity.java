/*
 * Shows the clue list screen. It titles the page "线索" and places a ClueFragment, given type 1 in
 * its arguments, into content_container only once across recreations.
 */
package com.torsator.crm.client.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.client.fragment.ClueFragment;

public class CrmActivity extends BaseActivity {

    @BindView(R.id.content_container)
    FrameLayout contentContainer;
    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.content_container) != null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The type travels in the fragment's arguments bundle, which is kept with the fragment
        // when it is restored.
        bundle.putInt("type", 1);
        ClueFragment fragment = new ClueFragment();
        fragment.setArguments(bundle);
        // The fragment is added only when the container holds no restored one.
        getSupportFragmentManager().beginTransaction().add(R.id.content_container, fragment).commit();
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("线索");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crm_activity;
    }

}
