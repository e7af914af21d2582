/*
 * Shows the outbound-call screen, which has three parts: a title naming the current call route,
 * four shortcut buttons, and a pull-to-refresh, paged list of call tasks fetched from the server.
 * refreshData reloads page one and replaces the list, while loadMore appends the next page, and
 * both share pageNumber, which moves forward only on success. Tapping a task stores it in
 * currentTaskBean so that onResume can refetch just that task and swap its row in place. EventBus
 * messages trigger full reloads or pass label lists into the public-number popup while it is open.
 * Every list change ends with notifyDataSetChanged on the adapter built over dataScource.
 */
package com.torsator.crm.home.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.call.activity.FileImportActivity;
import com.torsator.crm.call.activity.HanldCallActivity;
import com.torsator.crm.call.activity.TaskActivity;
import com.torsator.crm.call.activity.TaskSearchActivity;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.torsator.crm.home.adapter.CallTaskAdapter;
import com.torsator.crm.home.model.CallTaskBean;
import com.torsator.crm.home.view.GetPublicNumberView;
import com.torsator.crm.linphone.manager.LinphoneManager;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.activity.BuyActivity;
import com.torsator.crm.mine.model.CallSettingBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.torsator.crm.untils.statusView.LoadingCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadSir;
import com.leaf.library.StatusBarUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;

/**
 * 拨打电话
 */
public class CallFragment extends BaseFragment {


  /**
   * Views injected by ButterKnife from fragment_make_call; they can be used only after binding,
   * which is why every setup step lives in initView.
   */
  @BindView(R.id.actionBar)
  TextView actionBar;
  @BindView(R.id.action_bar_container)
  RelativeLayout actionBarContainer;
  @BindView(R.id.help)
  TextView help;
  @BindView(R.id.function_container)
  LinearLayout functionContainer;
  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  @BindView(R.id.refreshLayout)
  SmartRefreshLayout refreshLayout;
  /**
   * Next page to request: refreshData sets it to 1, and each successful load adds one, so after a
   * refresh loadMore asks for page 2. A failed load leaves it unchanged, so the next attempt asks
   * for the same page again.
   */
  private int pageNumber = 1;
  /**
   * List handed to CallTaskAdapter at creation; the code changes it in place and then calls
   * notifyDataSetChanged, never an item-level notification.
   */
  private List<CallTaskBean> dataScource = new ArrayList<>();
  private BaseQuickAdapter myAdapter;
  /**
   * Task last opened from the list; it stays set from the tap until updateTaskBean finds its row
   * and replaces it.
   */
  private CallTaskBean currentTaskBean;
  /**
   * Claim popup kept in a field so onEvent can feed it label lists while it is showing.
   */
  private GetPublicNumberView numberView;

  @Override
  protected void initView() {
    actionBar.setSelected(true);
    // Pads the action bar container by the status bar height so the title does not sit under the
    // status bar.
    StatusBarUtil.setPaddingTop(getContext(), actionBarContainer);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        refreshData();
      }
    });
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMore();
      }
    });
    // The adapter must exist before any load completes, because the success callbacks call
    // notifyDataSetChanged on myAdapter.
    initAdapter();
    //添加load view
    loadService = LoadSir.getDefault().register(refreshLayout, new Callback.OnReloadListener() {
      @Override
      public void onReload(View v) {
        loadService.showCallback(LoadingCallback.class);
        refreshData();
      }
    });
    help.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("shareType", 2);
        bundle.putString("URLKEY", "http://www.helpdesk.example/h-nd-83.html");
        // Opens the help page in the shared web view screen with share type 2.
        PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
      }
    });
    // Icons and titles are parallel arrays: index i gives the icon, the label and the view id, and
    // the click switch below relies on this order.
    int functionImages[] = new int[]{R.drawable.icon_search_company_small, R.drawable.icon_near_company_small,
        R.drawable.icon_file_import_small, R.drawable.icon_phone_public_small};
    String functionTitles[] = new String[]{"大数据拓客", "附近企业", "文件导入", "号码公海"};
    // Screen width minus five 12dp gaps, split four ways. For example, a 1080px screen at 3x
    // density gives 12dp = 36px and (1080 − 180) / 4 = 225px per item. Only three right margins
    // are added below, so the row uses 4×225 + 3×36 = 1008px.
    int itemWidth = (DisplayUtils.getScreenWidth(getContext())
        - DisplayUtils.dip2px(getContext(), 12) * 5) / 4;
    for (int i = 0; i < functionImages.length; i++) {
      TextView textView = new TextView(getContext());
      textView.setTag(functionTitles[i]);
      textView.setText(functionTitles[i]);
      textView.setTextColor(getResources().getColor(R.color.color_4D79FF));
      textView.setTextSize(13);
      textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
      Drawable drawable = getResources().getDrawable(functionImages[i]);
      // setCompoundDrawables draws only within the drawable's bounds, so they are set here from
      // its minimum size; without them the icon would not appear.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
      textView.setCompoundDrawables(null, drawable, null, null);//画在上面
      textView.setCompoundDrawablePadding(DisplayUtils.dp2px(getContext(), 10));
      // The id equals the array index, from 0 to 3, which the switch in the click listener maps
      // back to an action.
      textView.setId(i);
      textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Id 0 opens the clue search (type 1) and id 1 the nearby map search (type 2); both go
          // through findData. Id 2 opens file import and id 3 starts the public-number claim flow.
          switch (v.getId()) {
            case 0:
              findData(1);
              break;
            case 1:
              findData(2);
              break;
            case 2:
              PageManager.getInstance().startActivity(FileImportActivity.class);
              break;
            case 3:
              publicNumber();
              break;
          }
        }
      });
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
      // Every item except the last gets a 12dp right margin, so no gap trails the row.
      if (i != functionImages.length - 1) {
        lp.rightMargin = DisplayUtils.dip2px(getContext(), 12);
      }
      functionContainer.addView(textView, lp);
    }
  }

  @Override
  protected void initData() {
    // Shows the loading page before the first fetch; refreshData later replaces it with the
    // content, empty or error page.
    loadService.showCallback(LoadingCallback.class);
    refreshData();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_make_call;
  }

  @Override
  protected boolean isEventBus() {
    // Subscribes this fragment to EventBus, which onEvent depends on.
    return true;
  }

  @Override
  public void onResume() {
    // Runs on every return to this screen, for example coming back from TaskActivity, so the title
    // and the opened task stay current.
    super.onResume();
    initTitle();
    updateTaskBean();
  }

  private void initTitle() {
    // Only call types 0, 1, 3, 4 and 5 set a title; any other value leaves the previous text as it
    // is.
    int callType = CacheUtils.getCallType(getContext());
    CallSettingBean callSettingBean = CacheUtils.getSettingParams(getContext());
    if (callType == 0) {
      //本机
      actionBar.setText(String.format("外呼(使用本机SIM卡%d)", callSettingBean.simCardType + 1));
    } else if (callType == 1) {
      //sip
      Core core = LinphoneManager.getCore();
      // With no Linphone core yet, the service is started and the title is left alone; a later
      // onResume sets it once getCore returns a core.
      if (core != null) {
        ProxyConfig config = core.getDefaultProxyConfig();
        if (config != null) {
          // Uses the SIP identity's display name when it has one and falls back to the username
          // otherwise.
          String name = config.getIdentityAddress().getDisplayName();
          if (name == null) {
            actionBar.setText(String.format("外呼(使用网络电话%s)", config.getIdentityAddress().getUsername()));
          } else {
            actionBar.setText(String.format("外呼(使用网络电话%s)", name));
          }
        }
      } else {
        LinphoneManager.ensureServiceIsRunning();
      }
    } else if (callType == 3) {
      //回拨
      actionBar.setText("外呼(使用回拨)");
    } else if (callType == 4) {
      //保护号
      actionBar.setText("外呼(使用保护号)");
    } else if (callType == 5) {
      //呼叫转移
      actionBar.setText("外呼(使用呼叫转移)");
    }
  }

  private void updateTaskBean() {
    // Nothing to update unless a task was tapped since the last successful update.
    if (currentTaskBean == null) {
      return;
    }
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("tid", currentTaskBean.getTid());
    HttpTask.startPostRequest(getActivity(), "/api/get_task_detail", params, Map.class, new Request.CallBack<Map>() {
      @Override
      public void success(Request.Result<Map> result) {
        // Turns the raw map into a CallTaskBean by going through JSON text and parsing it back.
        CallTaskBean resultBean = JSON.parseObject(JSON.toJSONString(result.data), CallTaskBean.class);
        // Matches on tid and replaces the row at the same index, so the row keeps its position.
        // List.set is not a structural change, so doing it inside the for-each loop is allowed.
        // currentTaskBean is cleared only when a row matches; if a refresh has removed the task,
        // the fetch is repeated on the next resume.
        for (CallTaskBean bean : dataScource) {
          if (bean.getTid().equals(resultBean.getTid())) {
            int index = dataScource.indexOf(bean);
            dataScource.set(index, resultBean);
            myAdapter.notifyDataSetChanged();
            currentTaskBean = null;
          }
        }
      }

      // A failed fetch is ignored and currentTaskBean stays set, so the next onResume tries again.
      @Override
      public void failure(Request.Result result) {
      }
    });
  }

  /**
   * Called only after a full refresh: an empty list shows the empty page, and any other list shows
   * the content.
   */
  private void updateUIStatus() {
    if (dataScource.size() == 0) {
      loadService.showCallback(EmptyCallback.class);
    } else {
      loadService.showCallback(SuccessCallback.class);
    }
  }

  private void refreshData() {
    // A refresh always starts again at page 1, with a page size of 10 that loadMore also uses.
    pageNumber = 1;
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("page_number", pageNumber);
    params.put("page_size", 10);
    if (refreshLayout != null) {
      // Clears the no-more-data state that loadMore may have set, so load-more works again after a
      // refresh.
      refreshLayout.resetNoMoreData();
    }
    HttpTask.startPostRequest(getActivity(), "/api/get_task_list", params, Map.class, new Request.CallBack<Map>() {
      @Override
      public void success(Request.Result<Map> result) {
        // Moves to page 2 after page 1 loads, so the next loadMore continues from there.
        pageNumber++;
        List t = (List) result.data.get("t");
        // Old rows are cleared only on success, so a failed refresh does not empty the list.
        dataScource.clear();
        List<CallTaskBean> resultBeans = JSON.parseArray(JSON.toJSONString(t), CallTaskBean.class);
        dataScource.addAll(resultBeans);
        updateUIStatus();
        if (refreshLayout != null) {
          refreshLayout.finishRefresh();
        }
        myAdapter.notifyDataSetChanged();
      }

      @Override
      public void failure(Request.Result result) {
        // A failure shows the error page even if rows are already loaded; its reload action calls
        // refreshData.
        loadService.showCallback(ErrorCallback.class);
        if (refreshLayout != null) {
          refreshLayout.finishRefresh();
        }
      }
    });
  }

  /**
   * Requests the current pageNumber without resetting it, so it depends on a previous successful
   * refresh or load.
   */
  private void loadMore() {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("page_number", pageNumber);
    params.put("page_size", 10);
    HttpTask.startPostRequest(getActivity(), "/api/get_task_list", params, Map.class, new Request.CallBack<Map>() {
      @Override
      public void success(Request.Result<Map> result) {
        pageNumber++;
        List t = (List) result.data.get("t");
        List<CallTaskBean> resultBeans = JSON.parseArray(JSON.toJSONString(t), CallTaskBean.class);
        dataScource.addAll(resultBeans);
        // A full page of 10 means more may follow; a shorter page ends paging until the next
        // refresh. For example, with 23 tasks, pages 2 and 3 return 10 and 3 rows. With exactly 20
        // tasks, page 3 returns 0 rows and paging ends there.
        if (t.size() == 10) {
          refreshLayout.finishLoadMore(true);
        } else {
          refreshLayout.finishLoadMoreWithNoMoreData();
        }
        myAdapter.notifyDataSetChanged();
      }

      @Override
      public void failure(Request.Result result) {
        // Marks the load as failed; pageNumber is unchanged, so pulling again retries the same
        // page.
        refreshLayout.finishLoadMore(false);
      }
    });
  }

  private void initAdapter() {
    myAdapter = new CallTaskAdapter(R.layout.item_call_task, dataScource);
    myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CallTaskBean item = (CallTaskBean) adapter.getItem(position);
        // Tasks with status 1 cannot be opened yet; the user is told to refresh later.
        if (item.getStatus() == 1) {
          ToastUtils.showShort("任务还在处理中，请稍后刷新");
          return;
        }
        Bundle bundle = new Bundle();
        // Passes the whole task to TaskActivity as a JSON string.
        bundle.putString("task", JSON.toJSONString(item));
        PageManager.getInstance().startActivity(TaskActivity.class, false, bundle);
        // Stored so the next onResume refetches this task; it is set right after startActivity,
        // which still runs before this fragment resumes.
        currentTaskBean = item;
      }
    });
    myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        CallTaskBean item = (CallTaskBean) adapter.getItem(position);
        // Confirm dialog with the task name as its title, with its cancel button shown and no
        // cancel action. Confirming sends status 0 for this tid to the server, and only on success
        // is the row removed.
        new XPopup.Builder(getContext())
          .asConfirm(item.getName(), "确定删除任务吗？",
            "取消", "确定",
            new OnConfirmListener() {
              @Override
              public void onConfirm() {
                Map<String, Object> params = new HashMap<>();
                params.put("status", 0);
                params.put("tid", item.getTid());
                HttpTask.startPostRequest(getActivity(), "/api/set_task_status", params, Map.class, new Request.CallBack<Map>() {
                  @Override
                  public void success(Request.Result result) {
                    // Removes the clicked bean from the list and its record from the local
                    // database by tid. updateUIStatus is not called here, so the empty page
                    // appears only after the next refresh.
                    dataScource.remove(item);
                    DbManager.deleteTaskWithTaskid(item.getTid());
                    myAdapter.notifyDataSetChanged();
                  }

                  @Override
                  public void failure(Request.Result result) {
                    ToastUtils.showShort(result.msg);
                  }
                });
              }
            }, null, false, R.layout.my_dialog)
          .show();
        // Returning true consumes the long press, so the item click does not fire as well.
        return true;
      }
    });
    recyclerView.setAdapter(myAdapter);
  }

  /**
   * ButterKnife routes clicks on the manual-dial and search buttons here.
   */
  @OnClick({R.id.hanld_call, R.id.search_btn})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.hanld_call:
        PageManager.getInstance().startActivity(HanldCallActivity.class);
        break;
      case R.id.search_btn:
        PageManager.getInstance().startActivity(TaskSearchActivity.class);
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(EventBusUtils.EventMessage<Object> event) {
    // Ignores events until loadService exists, because refreshData's callbacks call showCallback
    // on it.
    if (loadService == null) {
      return;
    }
    // Codes 111 and 115 both cause a full reload from page one.
    if (event.getCode() == 111) {
      refreshData();
    } else if (event.getCode() == 115) {
      refreshData();
    }
    // Code 114 carries a label list, which is applied only while the claim popup is showing.
    if (event.getCode() == 114) {
      List<GlobalLabelBean> list = (List<GlobalLabelBean>) event.getEvent();
      if (numberView != null && numberView.isShow()) {
        numberView.setCustomList(list);
      }
    }
  }

  private void publicNumber() {
    // Fetches the pool size and today's remaining claim count, then shows either an information
    // dialog or the claim popup.
    HttpTask.startPostRequest(getActivity(), "/api/public_phone_detail", null, Map.class, new Request.CallBack<Map>() {
      @Override
      public void success(Request.Result<Map> result) {
        // Parsing the values through toString accepts both numeric and string JSON values.
        int total = Integer.parseInt(result.data.get("publicPhoneNum").toString());
        int residue = Integer.parseInt(result.data.get("receiveNum").toString());
        // The total is checked first, so when both values are 0 the user sees the empty-pool
        // message rather than the daily-limit message.
        if (total == 0 || residue == 0) {
          String title = "";
          String content = "";
          if (total == 0) {
            title = "当前号码公海无数据";
            content = "请登录网页端后台导入号码公海后领取";
          } else if (residue == 0) {
            title = "提示";
            content = "今日公海可领取数量为0";
          }
          // A single-button dialog: the cancel button is hidden (true), and confirming only closes
          // it.
          new XPopup.Builder(getContext())
            .asConfirm(title, content,
              null, "知道了",
              new OnConfirmListener() {
                @Override
                public void onConfirm() {
                }
              }, null, true, R.layout.my_dialog)
            .show();
        } else {
          // A new popup is built for each claim and stored in the field that onEvent updates.
          numberView = new GetPublicNumberView(getContext());
          numberView.setOption(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              int id = view.getId();
              if (id == R.id.tv_confirm) {
                // The quantity is validated before the task name; only emptiness is checked, and
                // the quantity is sent as the entered text.
                if (StringTool.isEmpty(numberView.getTaskNumberView().getText().toString())) {
                  ToastUtils.showShort("请输入领取数量");
                  return;
                } else if (StringTool.isEmpty(numberView.getTaskNameView().getText().toString())) {
                  ToastUtils.showShort("请输入任务名称");
                  return;
                }
                // Collects the codes of selected items across all label groups; label_id is added
                // only when at least one item is selected.
                List<String> customCodes = new ArrayList<>();
                if (numberView.getCustomList() != null && numberView.getCustomList().size() > 0) {
                  for (GlobalLabelBean bean : numberView.getCustomList()) {
                    for (GlobalLabelBean.GlobalLabelItem item : bean.items) {
                      if (item.select) {
                        customCodes.add(item.code);
                      }
                    }
                  }
                }
                Map<String, Object> params = new HashMap<>();
                if (customCodes.size() > 0) {
                  params.put("label_id", customCodes);
                }
                params.put("receiveNum", numberView.getTaskNumberView().getText().toString());
                params.put("taskName", numberView.getTaskNameView().getText().toString());
                HttpTask.startPostRequest(getActivity(), "/api/receive_public_phone", params, Map.class, new Request.CallBack<Map>() {
                  @Override
                  public void success(Request.Result<Map> result) {
                    ToastUtils.showShort("领取成功");
                  }

                  @Override
                  public void failure(Request.Result<Map> result) {
                    ToastUtils.showShort(result.msg);
                  }
                });
              }
            }
          });
          new XPopup.Builder(getContext())
            .setPopupCallback(new SimpleCallback() {
              @Override
              public void beforeShow(BasePopupView popupView) {
                // Fills the popup just before it shows. The default task name is a prefix plus the
                // current month-day and hour:minute. The quantity is capped at 200, so a residue
                // of 350 shows 200 and a residue of 57 shows 57.
                numberView.getTotalNumberView().setText(total + "");
                numberView.getTaskNameView().setText("公海" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
                if (residue >= 200) {
                  numberView.getTaskNumberView().setText("200");
                } else {
                  numberView.getTaskNumberView().setText(residue + "");
                }
              }
            }).asCustom(numberView).show();
        }

      }

      @Override
      public void failure(Request.Result<Map> result) {
        ToastUtils.showShort(result.msg);
      }
    });
  }

  private void bigDataAction() {
    // Checks the account's status: 0 shows a dialog whose confirm opens BuyActivity and whose
    // cancel button continues to the web page; any other status goes straight to getBigDataUrl.
    HttpTask.startPostRequest(getActivity(), "/api/skb_status", null, Map.class, new Request.CallBack<Map>() {
      @Override
      public void success(Request.Result<Map> result) {
        Map skb_data = (Map) result.data.get("skb_data");
        // The cast to int requires the JSON value to be parsed as an Integer.
        int skb_status = (int) skb_data.get("skb_status");
        if (skb_status == 0) {
          new XPopup.Builder(getContext())
            .asConfirm(null, "您还未购买线索宝，购买线索宝套餐后方可查看线索联系方式",
              "继续查看", "购买线索宝会员",
              new OnConfirmListener() {
                @Override
                public void onConfirm() {
                  PageManager.getInstance().startActivity(BuyActivity.class);
                }
              }, new OnCancelListener() {
                @Override
                public void onCancel() {
                  getBigDataUrl();
                }
              }, false, R.layout.my_dialog)
            .show();
        } else {
          getBigDataUrl();
        }
      }

      @Override
      public void failure(Request.Result result) {
        ToastUtils.showShort(result.msg);
      }
    });
  }

  private void getBigDataUrl() {
    HttpTask.startPostRequest(getActivity(), "/api/skb_login", null, Map.class, new Request.CallBack<Map>() {
      @Override
      public void success(Request.Result<Map> result) {
        // Opens the login URL returned by the server in the web view, with the bigData flag set.
        String url = (String) result.data.get("login_url");
        Bundle bundle = new Bundle();
        bundle.putString("URLKEY", url);
        bundle.putBoolean("bigData", true);
        PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
      }

      @Override
      public void failure(Request.Result result) {
        ToastUtils.showShort(result.msg);
      }
    });
  }

  private void getBigDataUrl(TelCallUtils.CompleteCallBack completeCallBack) {
    // Reuses the token cached on UserBean and requests a new one only when it is empty. The
    // callback runs after either a cached or a freshly stored token. On failure only a toast is
    // shown, and the callback is not called.
    if (!StringTool.isEmpty(UserBean.getInstance().user_info.qkb_token)) {
      if (completeCallBack != null) {
        completeCallBack.complete();
      }
      return;
    }
    Map<String, Object> params = new HashMap<>();
    params.put("client_type", 0);
    params.put("data_type", 2);
    HttpTask.startPostRequest(getActivity(), "/api/skb_login", params, Map.class, new Request.CallBack<Map>() {
      @Override
      public void success(Request.Result<Map> result) {
        String token = (String) result.data.get("token");
        UserBean.getInstance().user_info.qkb_token = token;
        if (completeCallBack != null) {
          completeCallBack.complete();
        }
      }

      @Override
      public void failure(Request.Result result) {
        ToastUtils.showShort(result.msg);
      }
    });
  }

  private void findData(int type) {
    // Requests both location permissions, with an interceptor that explains why they are needed.
    // The all flag in onGranted is not checked, so the request runs whenever onGranted is called.
    XXPermissions.with(CallFragment.this.getContext())
      .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
      .interceptor(new PermissionInterceptor("提示", "该功能需要获取手机位置权限"))
      .request(new OnPermissionCallback() {
        @Override
        public void onGranted(List<String> permissions, boolean all) {
          // The loading indicator is dismissed in both the success and the failure callback.
          ToastUtils.showLoading(CallFragment.this.getActivity(), "");
          Map<String, Object> params = new HashMap<>();
          // Type 1 sends the clue-mining label; any other value sends the map-search label.
          params.put("type", type == 1 ? "挖掘线索" : "地图搜索");
          HttpTask.startGetRequest(CallFragment.this.getActivity(), "/api/skb_src", params, Map.class,
            new Request.CallBack<Map>() {
              @Override
              public void success(Request.Result<Map> result) {
                ToastUtils.dismissLoading();
                String url = (String) result.data.get("url");
                // A missing url only dismisses the loading indicator and opens nothing; otherwise
                // the page opens with removeUid set.
                if (url != null) {
                  Bundle bundle = new Bundle();
                  bundle.putString("URLKEY", url);
                  bundle.putBoolean("removeUid", true);
                  PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
                }
              }

              @Override
              public void failure(Request.Result result) {
                ToastUtils.dismissLoading();
                ToastUtils.showShort(result.msg);
              }
            });
        }
      });
  }
}
