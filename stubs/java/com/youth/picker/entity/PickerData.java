// Stand-in for PickerView (com.youth.picker:pickerview), which no registry serves here: the two-level lists and what was picked from them.
package com.youth.picker.entity;

import java.util.Map;

public class PickerData {

    private String[] mFirstDatas;
    private Map<String, String[]> mSecondDatas;
    private String mFirstText;
    private String mSecondText;

    public String[] getFirstDatas() {
        return mFirstDatas;
    }

    public void setFirstDatas(String[] firstDatas) {
        mFirstDatas = firstDatas;
    }

    /** The second-level list of a first-level item, or null if it has none. */
    public String[] getSecondDatas(String firstText) {
        return mSecondDatas == null || firstText == null ? null : mSecondDatas.get(firstText);
    }

    public void setSecondDatas(Map<String, String[]> secondDatas) {
        mSecondDatas = secondDatas;
    }

    /** Preselects a first and a second item, which stand as the choice until the user picks. */
    public void setInitSelectText(String firstText, String secondText) {
        mFirstText = firstText;
        mSecondText = secondText;
    }

    public String getFirstText() {
        return mFirstText;
    }

    public void setFirstText(String firstText) {
        mFirstText = firstText;
    }

    public String getSecondText() {
        return mSecondText;
    }

    public void setSecondText(String secondText) {
        mSecondText = secondText;
    }

    /** The picked texts joined, e.g. "河北省石家庄市". */
    public String getSelectText() {
        StringBuilder builder = new StringBuilder();
        if (mFirstText != null) {
            builder.append(mFirstText);
        }
        if (mSecondText != null) {
            builder.append(mSecondText);
        }
        return builder.toString();
    }
}
