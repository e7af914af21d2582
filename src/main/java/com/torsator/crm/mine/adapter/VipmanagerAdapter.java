/*
 * Binds each VIP opening record to a row with its title, expiry date, a count with a unit suffix,
 * and an effective-or-not status.
 */
package com.torsator.crm.mine.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torsator.crm.R;
import com.torsator.crm.mine.model.VipOpenRecordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VipmanagerAdapter extends BaseQuickAdapter<VipOpenRecordBean, BaseViewHolder> {
    public VipmanagerAdapter(int layoutResId,@Nullable List<VipOpenRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipOpenRecordBean item) {
        helper.setText(R.id.title_view,item.title)
                .setText(R.id.time_view,item.expire_date)
                .setText(R.id.count_view,item.num+"个")
                .setText(R.id.status_view,item.open_status == 0?"未生效":"生效中");
        // open_status 0 means not yet in effect and uses color_FF4C4C; any other value counts as
        // active and uses colorPressed. Both branches set the color, so recycled rows don't carry
        // over the previous one.
        TextView tv = helper.getView(R.id.status_view);
        if(item.open_status == 0){
            tv.setTextColor(mContext.getResources().getColor(R.color.color_FF4C4C));
        }else{
            tv.setTextColor(mContext.getResources().getColor(R.color.colorPressed));

        }
    }
}
