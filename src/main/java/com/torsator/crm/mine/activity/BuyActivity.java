/*
 * Lets the user pick a membership package and one of its plans, set a quantity for personal plans,
 * accept the service terms, and pay either through PayTool.reqWxPay inside the app or by scanning
 * a QR code. initData requests the package list; its response fills the tab navigator and, through
 * selectIndex and updateItems, builds one VipComboItem per plan in priceContainer.
 * updateTotalPrice rewrites selectPackageBean and selectComboBean on every call, and the quantity
 * controls reuse those two fields to reprice. submit reads the selected plan back from the rows,
 * creates an order, then requests either app payment parameters or a native QR payment; a
 * confirmed payment posts an updateUserInfo event and closes the screen.
 */
package com.torsator.crm.mine.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.model.VipPackageBean;
import com.torsator.crm.mine.view.QrPayView;
import com.torsator.crm.mine.view.VipComboItem;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.pay.PayTool;
import com.torsator.crm.pay.WxPayBean;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.GetService;
import com.torsator.crm.untils.GlideUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.noober.background.view.BLTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class BuyActivity extends BaseActivity {
    @BindView(R.id.protocol)
    CheckBox protocol;
    @BindView(R.id.confirm_pay)
    BLTextView confirmPay;
    @BindView(R.id.price_container)
    LinearLayout priceContainer;
    @BindView(R.id.tab)
    MagicIndicator tab;
    @BindView(R.id.container)
    ScrollView container;
    @BindView(R.id.add_btn)
    ImageView add_btn;
    @BindView(R.id.data_count)
    EditText data_count;
    @BindView(R.id.minus_btn)
    ImageView minus_btn;
    @BindView(R.id.data_count_container)
    LinearLayout data_count_container;
    @BindView(R.id.ad_imageview)
    ImageView ad_imageview;
    @BindView(R.id.service_introduce)
    ImageView service_introduce;
    @BindView(R.id.total_price)
    TextView total_price;
    @BindView(R.id.package_name)
    TextView package_name;
    /**
     * Kept at 1 or more by the minus button and the text watcher; it multiplies the price only for
     * plans whose packag_type is "personal".
     */
    private int count = 1;  // 购买数量

    /**
     * Starts empty, so the navigator shows no tabs until getVipPackge replaces the whole list; the
     * adapter reads this field directly, so each replacement needs notifyDataSetChanged.
     */
    private List<VipPackageBean> comboBeanList = new ArrayList<>();

    /**
     * The bundle key "defaultName" must match the key read in initData; getVipPackge compares the
     * value with each package's package_type, not with its displayed name.
     */
    public static void startBuyActivity(String defaultSelectName) {
        Bundle bundle = new Bundle();
        bundle.putString("defaultName", defaultSelectName);
        PageManager.getInstance().startActivity(BuyActivity.class, false,
                bundle);
    }

    @Override
    protected void initView() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode together with getTitleWeight returning 1 gives every tab an equal share of
        // the width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSmoothScroll(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return comboBeanList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
                pagerTitleView.setNormalColor(Color.parseColor("#61687C"));
                pagerTitleView.setSelectedColor(Color.parseColor("#4D79FF"));
                pagerTitleView.setText(comboBeanList.get(index).name);
                pagerTitleView.setTextSize(16);
                // No pager drives this indicator, so a tap moves it by hand through selectIndex
                // and then rebuilds the plan rows for that package, which also clears the previous
                // plan selection.
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectIndex(index);
                        VipPackageBean bean = comboBeanList.get(index);
                        updateItems(bean);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a fixed 24dp-wide, 2dp-high line with 1dp rounded corners under the
                // selected title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DisplayUtils.dp2px(context, 1));
                indicator.setLineWidth(DisplayUtils.dp2px(context, 24));
                indicator.setLineHeight(DisplayUtils.dp2px(context, 2));
                indicator.setColors(Color.parseColor("#4D79FF"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        tab.setNavigator(commonNavigator);
        data_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty or non-positive input is replaced with "1"; that setText fires this
                    // watcher again with "1", and the second pass sets count to 1. Text that
                    // parseInt rejects, such as letters or a number above Integer.MAX_VALUE,
                    // throws into the catch below, so count and the shown price keep their old
                    // values.
                    if (s.length() == 0 || Integer.parseInt(s.toString()) <= 0) {
                        data_count.setText("1");
                        ToastUtils.showShort("购买数量不能小于1个");
                    } else {
                        count = Integer.parseInt(s.toString());
                    }
                    // Reprices with the stored selection; when no plan is selected both fields are
                    // null and the total and name are cleared.
                    updateTotalPrice(selectPackageBean, selectComboBean);
                } catch (Exception e) {
                    ToastUtils.showShort("只能输入纯数字");
                }

            }
        });
        // Runs on every layout pass. For example, a 2400 px root with a visible bottom of 1400 px
        // gives a difference of 1000 px, which is above 600 px, so the keyboard branch is taken.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int heightDiff = root.getRootView().getHeight() - r.bottom;

                // 如果被遮挡高度大于屏幕高度的1/4，视为键盘已显示
                if (heightDiff > root.getRootView().getHeight() / 4) {
                    // 键盘已显示，滚动根布局使 ScrollView 底部可见
                    int[] location = new int[2];
                    container.getLocationInWindow(location);
                    // Scroll the root just far enough that the ScrollView's bottom edge sits at
                    // the top of the keyboard: its unscrolled bottom in window coordinates (the
                    // root's current scroll added back) minus the visible frame's bottom. For
                    // example, a container bottom of 1800 px and a visible
                    // bottom of 1100 px scroll the root up by 700 px.
                    int scrollToYInRoot = location[1] + root.getScrollY() + container.getHeight() - r.bottom;
                    root.scrollTo(0, scrollToYInRoot);
                } else {
                    // 键盘已隐藏，恢复根布局的位置
                    root.scrollTo(0, 0);
                }
            }
        });
        // Must run after the views are bound, because it writes into the protocol CheckBox.
        configProtocol();
    }

    private void configProtocol() {
        SpannableString spannableString = new SpannableString("本品为软件会员，一旦购买不支持退款，点击同意《会员服务协议》");
        // Offsets 22 to 30 cover the bracketed agreement title through the end of the 30-character
        // text; changing the text means updating both spans, and an end past the text length makes
        // setSpan throw.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPressed)), 22, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // A tap opens the agreement page in BaseWebviewActivity, passing a relative path under the
        // URLKEY key.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("URLKEY", "/static/html/sub_server_agreement.html");
                PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Turns the underline off, and because super is not called, the colour set by the
                // ForegroundColorSpan above stays in place.
                ds.setUnderlineText(false);
            }
        }, 22, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would receive no taps on the CheckBox text.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
        protocol.setText(spannableString);
    }

    @Override
    public void onRightClick(View rightView) {
        // The title bar's right button, labelled in initData, opens VipManagerActivity.
        PageManager.getInstance().startActivity(VipManagerActivity.class);
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("购买充值");
        mTitleBar.getRightView().setText("会员管理");
        // Extras are absent when the screen is started without a bundle; defaultSelectName then
        // stays null and getVipPackge selects the first tab.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            defaultSelectName = bundle.getString("defaultName");
        getVipPackge();
    }

    /**
     * Read only in getVipPackge's success callback, so it has to be set before that request
     * returns.
     */
    private String defaultSelectName;

    /**
     * Rebuilds the plan rows for one package, leaving none selected. The intro image is shown only
     * when the package has an image path, and the quantity row only when package_type is
     * "personal".
     */
    private void updateItems(VipPackageBean packageBean) {
        priceContainer.removeAllViews();
        for (VipPackageBean.ComboBean comboBean : packageBean.package_list) {
            VipComboItem comboItem = new VipComboItem(BuyActivity.this);
            // Marks only the tapped row as selected and unmarks the rest; the selected row passes
            // its plan, with this row's package, to updateTotalPrice.
            comboItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < priceContainer.getChildCount(); i++) {
                        VipComboItem comboItem = (VipComboItem) priceContainer.getChildAt(i);
                        VipPackageBean.ComboBean bean = comboItem.getComboBean();
                        comboItem.setSel(comboItem == view);
                        if (comboItem.getSel())
                            updateTotalPrice(packageBean, bean);
                    }
                }
            });
            comboItem.setComboBean(comboBean);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Puts 10dp between plan rows.
            layoutParams.bottomMargin = DisplayUtils.dp2px(BuyActivity.this, 10);
            priceContainer.addView(comboItem, layoutParams);
        }
        if (packageBean.img != null && packageBean.img.images_path != null) {
            // The tag carries the package so the service_introduce case in onViewClicked can read
            // its jump_url.
            service_introduce.setTag(packageBean);
            service_introduce.setVisibility(View.VISIBLE);
            GlideUtils.loadRadius(service_introduce, packageBean.img.images_path,5);
        } else {
            service_introduce.setVisibility(View.GONE);
        }
        // Clears the stored selection so a quantity change cannot price a plan left over from the
        // previously shown package.
        updateTotalPrice(null, null);
        if (packageBean.package_type.equals("personal")) {
            data_count_container.setVisibility(View.VISIBLE);
        } else {
            data_count_container.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a bundled introduction image for the package types "team", "data" and "personal"; any
     * other value leaves the current image unchanged.
     */
    private void setService(String servicestring) {
        if (servicestring.equals("team")) {
            service_introduce.setImageDrawable(getResources().getDrawable(R.drawable.icon_company_introduce));
        } else if (servicestring.equals("data")) {
            service_introduce.setImageDrawable(getResources().getDrawable(R.drawable.icon_data_introduce));
        } else if (servicestring.equals("personal")) {
            service_introduce.setImageDrawable(getResources().getDrawable(R.drawable.icon_vip_introduce));
        }
    }

    /**
     * Calls the indicator's page callbacks directly; a zero offset places the line exactly under
     * the tab at index.
     */
    private void selectIndex(int index) {
        tab.onPageSelected(index);
        tab.onPageScrolled(index, 0, 0);
    }

    /**
     * Posts without parameters. The package_type_list value is serialised back to JSON and parsed
     * again so each entry becomes a VipPackageBean.
     */
    private void getVipPackge() {
        HttpTask.startPostRequest(BuyActivity.this, "/api/get_vip_price_v2", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> response) {
                comboBeanList = JSON.parseArray(JSON.toJSONString(response.data.get("package_type_list")), VipPackageBean.class);
                if (comboBeanList != null) {
                    tab.getNavigator().notifyDataSetChanged();
                    // Selects the first package whose package_type equals the requested name; if
                    // none matches, nothing is selected and the plan area stays empty.
                    if (defaultSelectName != null) {
                        for (int i = 0; i < comboBeanList.size(); i++) {
                            VipPackageBean bean = comboBeanList.get(i);
                            if (defaultSelectName != null && bean.package_type.equals(defaultSelectName)) {
                                selectIndex(i);
                                updateItems(bean);
                                break;
                            }
                        }
                    } else {
                        // With no requested name, the first package is shown, provided the list
                        // has any entries.
                        if (comboBeanList.size() > 0) {
                            selectIndex(0);
                            updateItems(comboBeanList.get(0));
                        }
                    }
                }
            }

            @Override
            public void failure(Request.Result response) {
                ToastUtils.showShort(response.msg);
            }
        });
    }

    @OnClick({R.id.add_btn, R.id.confirm_pay, R.id.service_introduce, R.id.minus_btn, R.id.qr_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_btn:
                // No upper limit is checked. setText fires the text watcher, which parses the same
                // value back into count and reprices, so the price is computed twice.
                count++;
                data_count.setText(count + "");
                updateTotalPrice(selectPackageBean, selectComboBean);
                break;
            case R.id.minus_btn:
                // At count 1 the quantity stays 1 and the text is not touched, so the watcher does
                // not run.
                if (count - 1 <= 0) {
                    count = 1;
                    ToastUtils.showShort("购买数量不能少于1");
                } else {
                    count--;
                    data_count.setText(count + "");
                    updateTotalPrice(selectPackageBean, selectComboBean);
                }
                break;
            case R.id.confirm_pay:
                // Payment type 0 takes the in-app path in submit, and type 1 takes the QR path.
                submit(0);
                break;
            case R.id.qr_pay:
                submit(1);
                break;
            case R.id.service_introduce:
                // The tag set in updateItems supplies the package; only a jump_url that starts
                // with "http" opens a web page.
                VipPackageBean bean = (VipPackageBean) view.getTag();
                if (bean.img != null && !StringTool.isEmpty(bean.img.jump_url) && bean.img.jump_url.startsWith("http"))
                    BaseWebviewActivity.startWebviewWthUrl(bean.img.jump_url, null, false, 2);
                break;
        }
    }

    /**
     * Hold the last arguments given to updateTotalPrice; both are null until a plan row is tapped
     * and again after each updateItems.
     */
    private VipPackageBean selectPackageBean;
    private VipPackageBean.ComboBean selectComboBean;

    /**
     * Personal plans show discount_price times count with two decimals: "19.9" with a count of 3
     * gives "¥59.70" and "title X 3". Other plans show discount_price unchanged and omit the
     * quantity.
     */
    private void updateTotalPrice(VipPackageBean packageBean, VipPackageBean.ComboBean comboBean) {
        selectPackageBean = packageBean;
        selectComboBean = comboBean;
        if (packageBean == null || comboBean == null) {
            total_price.setText("");
            package_name.setText("");
            return;
        }
        if (comboBean.packag_type.equals("personal")) {
            total_price.setText("¥" + String.format("%.2f", (Float.parseFloat(comboBean.discount_price) * count)));
            package_name.setText(comboBean.title + " X " + count);
        } else {
            total_price.setText("¥" + comboBean.discount_price);
            package_name.setText(comboBean.title);
        }
    }

    /**
     * Reads the selection from the rows, not from selectComboBean. A selected plan and a checked
     * agreement are both required before any request is sent.
     */
    private void submit(int payType) {
        VipPackageBean.ComboBean comboBean = null;
        Boolean hasSelect = false;
        // When the loop ends without a selected row, comboBean holds the last row's plan, but
        // hasSelect stays false and the method returns below.
        for (int i = 0; i < priceContainer.getChildCount(); i++) {
            VipComboItem comboItem = (VipComboItem) priceContainer.getChildAt(i);
            comboBean = comboItem.getComboBean();
            if (comboItem.getSel()) {
                hasSelect = true;
                break;
            }
        }
        if (!hasSelect) {
            ToastUtils.showShort("请选择套餐！");
            return;
        }
        if (!protocol.isChecked()) {
            ToastUtils.showShort("请同意会员服务协议！");
            return;
        }

        // A "data" plan priced at zero creates no order and shows the GetService.showWechatQr
        // dialog instead.
        if (comboBean.packag_type.equals("data") && Float.parseFloat(comboBean.discount_price) == 0) {
            GetService.showWechatQr(this);
            return;
        }
        // team_vip_num is sent only for personal plans; customize_call is always 0.
        Map parmas = new HashMap();
        parmas.put("pay_package_id", comboBean.id);
        parmas.put("customize_call", 0);
        if (comboBean.packag_type.equals("personal")) {
            parmas.put("team_vip_num", count);
        }
        // Every success and failure path below, including those inside creatOrderQr, dismisses
        // this loading dialog.
        ToastUtils.showLoading(BuyActivity.this, null);
        // Final copies so the anonymous callbacks can capture the pay type and the selected plan.
        int finalPayType = payType;
        VipPackageBean.ComboBean finalComboBean = comboBean;
        HttpTask.startPostRequest(BuyActivity.this, "/api/create_order", parmas, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> response) {
                if (finalPayType == 1) {
                    // The QR path passes the created order's id and payment_uuid with payment type
                    // "1".
                    creatOrderQr(finalComboBean, response.data.get("id").toString(), response.data.get("payment_uuid").toString(), "1");
                } else if (finalPayType == 0) {
                    // The in-app path needs a second request: set_payment returns the WxPayBean
                    // that PayTool.reqWxPay consumes.
                    Map parmas = new HashMap();
                    parmas.put("payment_id", response.data.get("id"));
                    parmas.put("payment_uuid", response.data.get("payment_uuid"));
                    parmas.put("payment_type", "1");
                    HttpTask.startPostRequest(BuyActivity.this, "/api/set_payment", parmas, WxPayBean.class, new Request.CallBack<WxPayBean>() {
                        @Override
                        public void success(Request.Result<WxPayBean> response) {
                            ToastUtils.dismissLoading();
                            PayTool.reqWxPay(response.data, new PayTool.OnPayListener() {
                                @Override
                                public void onSuccess() {
                                    // Posts the updateUserInfo event before closing the screen;
                                    // cancel and error only show a toast and keep the screen open.
                                    EventBusUtils.post(new EventBusUtils.EventMessage<>("updateUserInfo", 127));
                                    finish();
                                    ToastUtils.showShort("支付成功");
                                }

                                @Override
                                public void onCancel() {
                                    ToastUtils.showShort("支付已取消");
                                }

                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                    ToastUtils.showShort(errorMessage);
                                }
                            });
                        }

                        @Override
                        public void failure(Request.Result response) {
                            ToastUtils.dismissLoading();
                            ToastUtils.showShort(response.msg);
                        }
                    });
                }
            }

            @Override
            public void failure(Request.Result response) {
                ToastUtils.dismissLoading();
                ToastUtils.showShort(response.msg);
            }
        });
    }

    /**
     * Asks the server for a native payment and shows the returned pay_url in a QrPayView that does
     * not close by itself. For personal plans the amount is discount_price times count, turned
     * into text with plain float-to-string conversion rather than the two-decimal format used in
     * updateTotalPrice.
     */
    private void creatOrderQr(VipPackageBean.ComboBean comboBean, String id, String payment_uuid, String type) {
        Map parmas = new HashMap();
        parmas.put("payment_id", id);
        parmas.put("payment_uuid", payment_uuid);
        parmas.put("payment_type", type);
        HttpTask.startPostRequest(BuyActivity.this, "/api/set_native_payment", parmas, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> response) {
                ToastUtils.dismissLoading();
                String qr_url = response.data.get("pay_url").toString();
                // Plans of type "call" get the top-up label; every other type gets the membership
                // label.
                String type = comboBean.packag_type.equals("call") ? "话费充值：¥"
                        : "会员充值：¥";
                String discount_price = comboBean.discount_price;
                if (comboBean.packag_type.equals("personal")) {
                    discount_price = (Float.parseFloat(discount_price) * count) + "";
                }
                QrPayView qrPayView = new QrPayView(BuyActivity.this, type + discount_price,
                        "充值账号：" + UserBean.getInstance().user_info.auth_mobile, qr_url);
                qrPayView.setOption(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cancel button only closes the dialog. Any other option button checks
                        // payment_pay_status using the same parmas map, and a successful response
                        // is treated as a completed payment.
                        if (view.getId() == R.id.tv_cancel) {
                            if (qrPayView != null) qrPayView.dismiss();
                        } else {
                            HttpTask.startPostRequest(BuyActivity.this, "/api/payment_pay_status", parmas, Map.class, new Request.CallBack<Map>() {
                                @Override
                                public void success(Request.Result<Map> response) {
                                    if (qrPayView != null) qrPayView.dismiss();
                                    EventBusUtils.post(new EventBusUtils.EventMessage<>("updateUserInfo", 127));
                                    ToastUtils.showShort("支付成功!");
                                    finish();
                                }

                                @Override
                                public void failure(Request.Result<Map> response) {
                                    // A failed status check shows the server message and leaves
                                    // the QR dialog open, so the user can check again.
                                    ToastUtils.showShort(response.msg);
                                }
                            });
                        }
                    }
                });
                // autoDismiss off, no dismissal on outside touch, and onBackPressed returning true
                // (which consumes back) mean only the cancel button or a successful status check
                // closes the dialog.
                new XPopup.Builder(BuyActivity.this).autoDismiss(false).dismissOnTouchOutside(false).setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return true;
                    }
                }).asCustom(qrPayView).show();
            }

            @Override
            public void failure(Request.Result<Map> response) {
                ToastUtils.dismissLoading();
                ToastUtils.showShort(response.msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // The @BindView fields above must match view ids in this layout.
        return R.layout.activity_buy;
    }
}
