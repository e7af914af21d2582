/*
 * Passes text and title updates to the UploadProcessView singleton, fetched lazily and cached in a
 * volatile field. If the view cannot be obtained, or an update throws, the call only logs, so
 * callers never see an exception. reset drops the cached view so the next update fetches it again.
 */
package com.torsator.crm.untils.backGroundTask;

import com.torsator.crm.untils.UploadProcessView;
import com.torsator.crm.untils.logUtils.LogUtil;

/**
 * 安全的UI更新工具类
 * 避免在应用初始化过程中访问未初始化的UI组件
 */
public class SafeUIUpdater {

    /**
     * volatile so the double-checked read in getInstance sees a fully published reference.
     */
    private static volatile UploadProcessView instance;
    private static final String TAG = "TaskInfo";

    /**
     * 安全地更新UI文本信息
     *
     * @param text 要显示的文本
     */
    public static void updateText(String text) {
        // Plain text is shown at NORMAL level.
        updateText(text, false);
    }

    /**
     * 安全地更新UI文本信息
     *
     * @param text 要显示的文本
     * @param isError 是否为错误信息
     */
    public static void updateText(String text, boolean isError) {
        UploadProcessView uiInstance = getInstance();
        if (uiInstance != null) {
            try {
                uiInstance.updateText(text,
                        isError ? UploadProcessView.LogLevel.ERROR
                                : UploadProcessView.LogLevel.NORMAL);
            } catch (Exception e) {
                LogUtil.w(TAG, "更新UI文本失败：" + text, e);
            }
        } else {
            // Text sent before the view exists is dropped, not queued.
            LogUtil.d(TAG, "UI组件未初始化，跳过更新：" + text);
        }
    }

    /**
     * 安全地更新UI标题
     *
     * @param title 要显示的标题
     */
    public static void updateTitle(String title) {
        UploadProcessView uiInstance = getInstance();
        if (uiInstance != null) {
            try {
                uiInstance.updateTitle(title);
            } catch (Exception e) {
                LogUtil.w(TAG, "更新UI标题失败：" + title, e);
            }
        } else {
            LogUtil.d(TAG, "UI组件未初始化，跳过标题更新：" + title);
        }
    }

    /**
     * 获取UI实例（单例模式，双重检查锁定）
     */
    private static UploadProcessView getInstance() {
        if (instance == null) {
            synchronized (SafeUIUpdater.class) {
                if (instance == null) {
                    try {
                        // If this throws or returns null, instance stays null and the next update
                        // tries again.
                        instance = UploadProcessView.getInstense();
                    } catch (Exception e) {
                        LogUtil.e(TAG, "获取UploadProcessView失败", e);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 重置单例实例
     */
    public static void reset() {
        synchronized (SafeUIUpdater.class) {
            // Uses the same lock as getInstance, so a reset cannot land between its null check and
            // its assignment.
            instance = null;
        }
    }
}
