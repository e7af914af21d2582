/*
 * Builds a screen for publishing an article with a title, a body, an article-type tag, a city and
 * up to four images, then sends it all in one upload request. On start it fills in the city from
 * the logged-in user's profile, draws the image grid and fetches the article types from the server
 * as tags. The image grid is rebuilt from imagePaths each time a photo is added or removed, and
 * the photo picker is asked only for the slots still free. Tag taps and the province/city picker
 * set typeCode and cityCode, which the confirm handler checks before sending.
 */
package com.torsator.crm.community.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.model.AreaBean;
import com.torsator.crm.call.view.BottomImportView;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.torsator.crm.community.view.ImageCell;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PhotoSelectUtil;
import com.torsator.crm.untils.SoftKeyUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dl7.tag.TagLayout;
import com.dl7.tag.TagView;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.youth.picker.PickerView;
import com.youth.picker.entity.PickerData;
import com.youth.picker.listener.OnPickerClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishActivity extends BaseActivity {
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.images)
    GridLayout images;
    @BindView(R.id.tag_layout)
    TagLayout tagLayout;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.up_sel)
    ImageButton upSel;
    @BindView(R.id.up_container)
    LinearLayout upContainer;

    /**
     * Province names for the picker; while it stays empty the area list has not been built yet, so
     * setCity parses the cache only until this is filled.
     */
    private String[] mProvinceDatas = {};
    /**
     * Maps each province name to its city names, in the same order as that province's sub list, so
     * a picked name can be matched back in areaList.
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();//选择省市的数据
    private PickerView pickerView;

    /**
     * Local file paths of the chosen images, taken from the picker's compressed output, in the
     * order they are shown and uploaded.
     */
    private List<String> imagePaths = new ArrayList<String>();
    /**
     * Cap on images; it also sets how many the picker may return, e.g. with 1 image already chosen
     * the picker is opened for 3.
     */
    private int maxSelect = 4;
    /**
     * Code of the tapped article-type tag; it stays null until a tag is tapped, and confirm
     * refuses to publish without it.
     */
    private String typeCode;

    @Override
    protected void initView() {
        mTitleBar.setTitle("发布");
    }

    /**
     * Area code sent as article_area; set either from the user's profile or from the city picker.
     */
    protected String cityCode;

    @Override
    protected void initData() {
        // Prefills only when both the code and the display name are present, so a city name is not
        // shown here without a code to send.
        if (!StringTool.isEmpty(UserBean.getInstance().user_info.area_code) && !StringTool.isEmpty(UserBean.getInstance().user_info.city)) {
            cityCode = UserBean.getInstance().user_info.area_code;

            city.setText(UserBean.getInstance().user_info.city);
        }
        // Draws the grid with only the add cell, since no images are chosen at this point.
        processIamgesContrainer();

        getBussinessType();
    }

    private void getBussinessType() {
        // Requests the system config with no body; the article types are one entry of its
        // other_list.
        HttpTask.startPostRequest(this, "/api/sys_config", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Re-serializes the untyped map value to JSON so fastjson can parse it into typed
                // GlobalLabelBean objects.
                List<GlobalLabelBean> labels = JSON.parseArray(JSON.toJSONString(result.data.get("other_list")), GlobalLabelBean.class);
                GlobalLabelBean typeLabel = null;
                for (GlobalLabelBean label : labels) {
                    if (label.key.equals("article_type")) {
                        typeLabel = label;
                        break;
                    }
                }

                // Without an article_type entry no tags are added, so typeCode cannot be set and
                // confirm will stop at the type check.
                if (typeLabel == null) return;

                for (GlobalLabelBean.GlobalLabelItem item : typeLabel.items) {
                    // Tags are added in item order, so a tag's position is also its index in
                    // typeLabel.items, which the click handler relies on.
                    tagLayout.addTag(item.name);

                    final GlobalLabelBean finalTypeLabel = typeLabel;
                    tagLayout.setTagClickListener(new TagView.OnTagClickListener() {
                        @Override
                        public void onTagClick(int position, String text, int count) {
                            // Looks the item up by tag position, e.g. tapping the third tag picks
                            // items.get(2).
                            GlobalLabelBean.GlobalLabelItem item = finalTypeLabel.items.get(position);

                            typeCode = item.code;
                        }
                    });
                }
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * Rebuilds the whole grid from imagePaths: one cell per image plus a trailing add cell while
     * fewer than maxSelect are chosen.
     */
    private void processIamgesContrainer() {
        images.removeAllViews();

        int count = imagePaths.size();
        // With 2 images count becomes 3 (two pictures and the add cell); with 4 it stays 4 and no
        // add cell is drawn.
        if (count < maxSelect)
            count = imagePaths.size() + 1;

        for (int i = 0; i < count; i++) {
            // Four cells per row, so with maxSelect at 4 every cell lands in row 0 and i is its
            // column.
            int row = i / 4;
            int column = i % 4;

            ImageCell imageCell = new ImageCell(this);

            if (imagePaths.size() > i) {
                String imagePath = imagePaths.get(i);

                Glide.with(this).load(new File(imagePath)).into(imageCell.imageView);

                // The cell tag carries the image index; the add cell gets -1 instead.
                imageCell.setTag(i);
                imageCell.setOption(new ImageCell.ClickOption() {
                    @Override
                    public void onClick(View v, int position) {
                        if (imagePaths.size() > position) {
                            String imagePath = imagePaths.get(position);

                        }
                    }

                    @Override
                    public void onDelete(View v, int position) {
                        // The bounds check ignores an index past the list's end; removing and then
                        // redrawing reindexes the remaining cells so later deletes hit the right
                        // image.
                        if (imagePaths.size() > position) {
                            imagePaths.remove(position);
                            processIamgesContrainer();
                        }
                    }
                });
            } else {
                // The add cell has nothing to delete, so its delete control is hidden while still
                // taking up its space.
                imageCell.delete.setVisibility(View.INVISIBLE);
                imageCell.setTag(-1);
                imageCell.setOption(new ImageCell.ClickOption() {
                    @Override
                    public void onClick(View v, int position) {
                        // Asks only for the free slots, computed at tap time.
                        selectImage(maxSelect - imagePaths.size());
                    }

                    @Override
                    public void onDelete(View v, int position) {

                    }
                });
            }

            int itemWidth = 80;
            int leftRightMargin = 15;
            // Gap between cells so that four 80dp cells plus 15dp margins on each side fill the
            // screen width; e.g. a 1080px screen at density 3 gives (1080 - 960 - 90) / 3 = 10px.
            int pointWidth = (DisplayUtils.getScreenWidth(this) - DisplayUtils.dp2px(this, itemWidth) * 4 - DisplayUtils.dp2px(this, leftRightMargin) * 2) / 3;

            GridLayout.Spec rowSpec = GridLayout.spec(row, 1, 1f);
            GridLayout.Spec columnSpec = GridLayout.spec(column, 1, 1f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
            // Only cells after the first get the left gap, so the gaps fall between cells.
            if (i > 0)
                params.setMargins(pointWidth, 0, 0, 0);

            images.addView(imageCell, params);
            // Default margins are turned off so only the computed gap separates cells.
            images.setUseDefaultMargins(false);
        }
    }

    @OnClick({R.id.up_container, R.id.area_container, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.up_container:
                // Toggles the checkbox by flipping the selected state, then swaps the icon to
                // match it.
                upSel.setSelected(!upSel.isSelected());

                if (upSel.isSelected())
                    upSel.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_blue_on));
                else upSel.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_blue_off));


                break;
            case R.id.area_container:
                // Hides the keyboard first so it does not cover the picker.
                SoftKeyUtils.hideSoftKeyboard(this);

                setCity(city);
                break;
            case R.id.confirm:
                // Checks run in order and stop at the first failure with a prompt: title present
                // and at most 18 characters, content present and at most 1200, then a type and an
                // area.
                if (StringTool.isEmpty(title.getText().toString())) {
                    ToastUtils.showShort("请输入标题");
                    return;
                }

                if (title.getText().toString().length() > 18) {
                    ToastUtils.showShort("标题限制18字以内");
                    return;
                }

                if (StringTool.isEmpty(content.getText().toString())) {
                    ToastUtils.showShort("请输入内容");
                    return;
                }

                if (content.getText().toString().length() > 1200) {
                    ToastUtils.showShort("内容限制1200字以内");
                    return;
                }

                if (StringTool.isEmpty(typeCode)) {
                    ToastUtils.showShort("请选择文章类型");
                    return;
                }

                if (StringTool.isEmpty(cityCode)) {
                    ToastUtils.showShort("请选择发布区域");
                    return;
                }

                // Text fields go in as strings and the images as a list of File objects under
                // article_img; the list is empty when no images were chosen.
                Map reqData = new HashMap();
                reqData.put("article_title", title.getText().toString());
                reqData.put("article_content", content.getText().toString());
                reqData.put("article_type", typeCode);
                reqData.put("article_area", cityCode);

                List<File> uploadFiles = new ArrayList<File>();
                for (String path : imagePaths) {
                    uploadFiles.add(new File(path));
                }

                reqData.put("article_img", uploadFiles);

                // On success it shows the server message and calls PageManager's finishActivity;
                // on failure it only shows the message and keeps the form as it is.
                HttpTask.upload(this, "/api/publish_article", reqData, Map.class, new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> result) {
                        ToastUtils.showShort(result.msg);

                        PageManager.getInstance().finishActivity();
                    }

                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
                break;
        }
    }

    /**
     * Opens a bottom sheet with camera, album and cancel entries; max limits how many images the
     * chosen source may return.
     */
    private void selectImage(final int max) {
        BottomImportView importView = new BottomImportView(this);

        importView.setDataList(Arrays.asList(new String[]{"拍照", "手机相册", "取消"}));

        importView.setClickOption(new BottomImportView.ClickOption() {
            @Override
            public void onClick(String text, int position) {
                // Position 0 is the camera and 1 the album; any other position does nothing here.
                if (position == 0) {
                    PhotoSelectUtil.tackPhoto(PublishActivity.this, false, max, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            for (LocalMedia image : result) {
                                // Stores the compressed path, so the grid shows and the upload
                                // sends the compressed file.
                                imagePaths.add(image.getCompressPath());
                            }

                            // Redraws so the new images appear and the add cell moves along or
                            // disappears.
                            processIamgesContrainer();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (position == 1) {
                    PhotoSelectUtil.selectPhotoWithAlbum(PublishActivity.this, false, max, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            for (LocalMedia image : result) {
                                imagePaths.add(image.getCompressPath());
                            }

                            processIamgesContrainer();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

            }
        });

        new XPopup.Builder(this)
                .asCustom(importView)
                .show();
    }

    /**
     * Parsed area list, kept so the confirm handler can map the picked names back to their area
     * codes.
     */
    List<AreaBean> areaList;

    private void setCity(final TextView textView) {
        // The area arrays are built once; later opens reuse them.
        if (mProvinceDatas.length == 0) {
            // Reads the area JSON that getAreaData cached earlier.
            areaList = JSON.parseArray(CacheUtils.getAreaData(this), AreaBean.class);
            // When the cache yields no list, shows an error, starts a fetch that fills the cache,
            // and returns; a later tap can then build the picker.
            if (areaList == null) {
                ToastUtils.showShort("获取地址列表失败，请稍后重试");
                getAreaData();
                return;
            }
            mProvinceDatas = new String[areaList.size()];
            for (int i = 0; i < areaList.size(); i++) {
                AreaBean areaBean = areaList.get(i);
                mProvinceDatas[i] = areaBean.fn;
                String[] cities = new String[areaBean.sub.size()];
                for (int j = 0; j < areaBean.sub.size(); j++) {
                    cities[j] = areaBean.sub.get(j).fn;
                }
                // Keyed by province name, which is also what the picker shows in its first column.
                mCitisDatasMap.put(areaBean.fn, cities);
            }
        }


        PickerData pickerData = new PickerData();
        pickerData.setFirstDatas(mProvinceDatas);
        pickerData.setSecondDatas(mCitisDatasMap);
        // A new picker is created on every open, from the same arrays.
        pickerView = new PickerView(PublishActivity.this, pickerData);

        pickerView.show(textView);

        pickerView.setOnPickerClickListener(new OnPickerClickListener() {
            @Override
            public void OnPickerClick(PickerData pickerData) {

            }

            @Override
            public void OnPickerConfirmClick(PickerData pickerData) {
                // Matches the picked province name in areaList, falling back to the first province
                // when no name matches.
                AreaBean province = areaList.get(0);
                for (int i = 0; i < areaList.size(); ++i) {
                    AreaBean areaBean = areaList.get(i);
                    if (areaBean.fn.equals(pickerData.getFirstText())) {
                        province = areaBean;
                        break;
                    }
                }
                // Likewise matches the city among that province's sub list, falling back to its
                // first city.
                AreaBean.CityBean city = province.sub.get(0);
                for (AreaBean.CityBean areaBean : province.sub) {
                    if (areaBean.fn.equals(pickerData.getSecondText())) {
                        city = areaBean;
                        break;
                    }
                }

                // The city's cid becomes the area code sent on publish, and its name is shown in
                // the field.
                cityCode = city.cid;

                textView.setText(city.fn);
            }
        });
    }

    /**
     * Fetches area_list and caches it as JSON for setCity to parse; a failure is ignored and the
     * cache is left unchanged.
     */
    private void getAreaData() {
        HttpTask.startPostRequest(this, "/api/get_city_code", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                String areaData = JSON.toJSONString(result.data.get("area_list"));
                CacheUtils.saveAreaData(PublishActivity.this, areaData);
            }

            @Override
            public void failure(Request.Result result) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_publish;
    }
}
