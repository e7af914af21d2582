/*
 * Matches call records to recording files on disk. findBestMatch keeps files whose cleaned name
 * contains the call's cleaned phone number and whose last-modified time is not before the call. It
 * then ranks them by duration agreement and time gap. batchMatch runs this over a list of calls
 * and writes each call's record path, using "/" when nothing matches. It shares one static set of
 * assigned absolute paths, so a file is skipped once claimed, and persists that set through ACache
 * with a save timestamp. batchMatch calls loadAllocatedFilesFromCache first, which reads disk only
 * once until clearAllocatedFilesCache resets the flag.
 */
package com.torsator.crm.untils.backGroundTask;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.untils.ACache;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 录音文件智能匹配工具类
 * -- 根据通话时间和录音文件特征自动匹配
 * -- 支持时长信息匹配和时间容差
 * -- 支持批量匹配和去重
 * 使用时长信息和时间戳双重匹配，基于通话时长和文件时长差异，找到最接近的录音文件，提高匹配准确性
 * 提供精确的日志记录和错误处理
 */
public class RecordFileMatcher {

	private static final String TAG = "RecordMatcher";

	/**
	 * 缓存相关常量
	 */
	private static final String CACHE_KEY_ALLOCATED_FILES = "allocated_record_files";
	/**
	 * Holds the time of the last save, so the expiry window below counts from the last write, not
	 * from the first.
	 */
	private static final String CACHE_KEY_ALLOCATED_FILES_TIMESTAMP = "allocated_record_files_timestamp";
	/**
	 * 7 * 24 * 60 * 60 = 604800 is an int, then multiplied by 1000L it becomes 604,800,000 ms as a
	 * long.
	 */
	private static final long CACHE_EXPIRE_TIME = 7 * 24 * 60 * 60 * 1000L; // 缓存7天有效期

	/**
	 * 已匹配的文件路径缓存
	 */
	private static Set<String> currentAllocatedFiles = new HashSet<>();

	/**
	 * 标记是否已从缓存加载
	 */
	private static volatile boolean isLoadedFromCache = false;

	/**
	 * 录音时长匹配配置
	 */
	private static final int MIN_DURATION = 5;      // 最小时长（秒）
	/**
	 * The 5–7200 range is only checked for the underscore pattern; durations read from the "s"
	 * pattern are taken as they are.
	 */
	private static final int MAX_DURATION = 7200;   // 最大时长（秒）
	/**
	 * In seconds: file 63 s against call 60 s gives diff 3, which matches; 66 s gives diff 6,
	 * which does not.
	 */
	private static final int DURATION_TOLERANCE = 5;
	/**
	 * find() takes the first run of digits followed by s or S anywhere in the name, so "_10s.wav"
	 * yields 10.
	 */
	private static final Pattern DURATION_PATTERN_WITH_S = Pattern.compile("(\\d+)s", Pattern.CASE_INSENSITIVE);
	/**
	 * Needs 2 to 5 digits between underscores, so "_7_" is not found and "_123_" is.
	 */
	private static final Pattern DURATION_PATTERN_NUMBER = Pattern.compile("_(\\d{2,5})_");

    /**
     * 为单个电话记录匹配录音文件
     *
     * @param call_History_Info 电话记录
     * @param recordFiles       录音文件列表
     * @param usedPaths         已使用的文件路径集合（防止重复分配）
     * @return 最佳匹配的录音文件，未找到返回null
     */
    public static File findBestMatch(PhoneNumberBean call_History_Info,
                                     List<File> recordFiles,
                                     Set<String> usedPaths) {
        // Empty or null input returns null without logging.
        if (call_History_Info == null || recordFiles == null || recordFiles.isEmpty()) {
            return null;
        }

        // The phone number and each file name pass through the same deleteSpecialChar, so the
        // contains() test compares like forms.
        String targetPhone = StringTool.deleteSpecialChar(call_History_Info.getPhone_number());
        if (StringTool.isEmpty(targetPhone)) {
            LogUtil.w(TAG, "⚠️ 电话号码为空，跳过匹配");
            return null;
        }

        // Compared directly with File.lastModified(), which is epoch milliseconds, so timeDiff
        // only means milliseconds if the call timestamp uses that unit too.
        long callTime = call_History_Info.getCall_timestamp();
        // A value of zero or less turns off the duration check for this call.
        int callDuration = call_History_Info.getCall_period(); // 通话时长（秒）

        // 找出所有匹配该电话号码的录音文件
        List<FileRecordInfo> candidateFiles = new ArrayList<>();

        for (File file : recordFiles) {
            // 跳过已使用的文件
            if (usedPaths != null && usedPaths.contains(file.getAbsolutePath())) {
                continue;
            }

            String fileName = FileUtils.getInstance().getFileName(file.getAbsolutePath());
            String cleanFileName = StringTool.deleteSpecialChar(fileName);

            // 匹配电话号码
            if (!StringTool.isEmpty(cleanFileName) &&
                    cleanFileName.contains(targetPhone)) {
	            // lastModified() returns 0 for a missing file, so such a file is dropped here
	            // whenever the call timestamp is positive.
	            long fileTime = file.lastModified(); // 最后修改时间
	            if (fileTime < callTime) {
		            continue; // 录音文件时间不能早于通话时间
	            }

                // 计算时间差（毫秒）
                long timeDiff = fileTime - callTime;

                // 提取录音文件时长并验证
                int fileDuration = extractDurationFromFileName(fileName);
                // With either duration unknown, the file counts as a match with diff 0, so it
                // sorts ahead of a named match that differs by 1–5 seconds.
                boolean durationMatch = true;
                int durationDiff = 0;

                // Example: file 58 s, call 60 s gives durationDiff 2 and durationMatch true.
                if (fileDuration > 0 && callDuration > 0) {
                    durationDiff = Math.abs(fileDuration - callDuration);
                    durationMatch = durationDiff <= DURATION_TOLERANCE;
                }

                FileRecordInfo info = new FileRecordInfo();
                info.file = file;
                info.timeDiff = timeDiff;
                info.durationMatch = durationMatch;
                info.durationDiff = durationDiff;
                info.fileDuration = fileDuration;
                candidateFiles.add(info);
            }
        }

        if (candidateFiles.isEmpty()) {
            return null;
        }

        LogUtil.d(TAG, "🎆" + call_History_Info.getPhone_number() + "：候选录音列表有" + candidateFiles.size() + "个");

        // 按时长匹配度和时间差排序
        Collections.sort(candidateFiles, new Comparator<FileRecordInfo>() {
            // Order: duration matches first, then among matches the smallest duration diff, then
            // the file written soonest after the call, for non-matches and for matches with equal
            // diffs.
            @Override
            public int compare(FileRecordInfo o1, FileRecordInfo o2) {
                // 首先优先时长匹配的文件
                if (o1.durationMatch != o2.durationMatch) {
                    // A matching file sorts before a non-matching one whatever their time gaps
                    // are.
                    return o1.durationMatch ? -1 : 1;
                }
                // 都匹配时，按时长差异排序
                if (o1.durationMatch && o2.durationMatch) {
                    // Example: diffs 1 and 4 put the diff-1 file first even if it was written
                    // later.
                    int byDuration = Integer.compare(o1.durationDiff, o2.durationDiff);
                    if (byDuration != 0) {
                        return byDuration;
                    }
                }
                // 都不匹配或时长差异相同时，按时间差排序
                return Long.compare(o1.timeDiff, o2.timeDiff);
            }
        });

        // 返回最佳匹配
        FileRecordInfo best = candidateFiles.get(0);

        LogUtil.d(TAG, "🎯 找到最佳匹配: " + best.file.getName() +
                " (时间差: " + best.timeDiff + "ms" +
                (best.fileDuration > 0 ? ", 文件时长: " + best.fileDuration + "s" : "") +
                (callDuration > 0 ? ", 通话时长: " + callDuration + "s" : "") +
                ")");

        return best.file;
    }


	/**
	 * 从硬盘加载已匹配的文件路径
	 *
	 */
	public static synchronized void loadAllocatedFilesFromCache() {
		// The flag is also set after a failed or expired load, so a load is not retried until
		// clearAllocatedFilesCache resets it.
		if (isLoadedFromCache) {
			return;
		}

		try {
			ACache aCache = ACache.get(MyApplication. getContext());

			// 检查缓存时间戳（判断是否过期）
			String timestampStr = aCache.getAsString(CACHE_KEY_ALLOCATED_FILES_TIMESTAMP);
			// A missing or unparseable timestamp stays 0, which skips the expiry check and loads
			// the list anyway.
			long cacheTimestamp = 0;

			if (!StringTool.isEmpty(timestampStr)) {
				try {
					cacheTimestamp = Long.parseLong(timestampStr);
				} catch (NumberFormatException e) {
					LogUtil.w(TAG, "⚠️ 解析时间戳失败，使用默认值 0", e);
				}
			}

			long currentTime = System.currentTimeMillis();
			// Example: a save made 8 days ago exceeds the 7-day limit, so the set is emptied and
			// no paths are read.
			if (cacheTimestamp > 0 && (currentTime - cacheTimestamp) > CACHE_EXPIRE_TIME) {
				LogUtil.w(TAG, "⚠️ 缓存已过期（" + ((currentTime - cacheTimestamp) / (60 * 60 * 1000L)) + "小时前），自动清理");
				// This clears the flag, so it is set again on the next line; the clear removes
				// only the list key and leaves the old timestamp in place.
				clearAllocatedFilesCache();
				isLoadedFromCache = true;
				return;
			}

			// 加载已匹配的文件列表
			String cachedJson = aCache.getAsString(CACHE_KEY_ALLOCATED_FILES);
			if (!StringTool.isEmpty(cachedJson)) {
				// The list is stored as a JSON array of path strings, as written by
				// saveAllocatedFilesToCache.
				List<String> paths = JSON.parseArray(cachedJson, String.class);
				currentAllocatedFiles.clear();

				if (paths != null && !paths.isEmpty()) {
					// 遍历路径，只保留仍然存在的文件
					Iterator<String> iterator = paths.iterator();
					int validCount = 0;
					int invalidCount = 0;

					while (iterator.hasNext()) {
						String path = iterator.next();
						if (!StringTool.isEmpty(path)) {
							// Only paths whose file still exists are kept, so deleted recordings
							// stop taking up slots.
							if (new File(path).exists()) {
								currentAllocatedFiles.add(path);
								validCount++;
							} else {
								invalidCount++;
							}
						}
					}

					// Disk is rewritten only when some path was dropped; this also refreshes the
					// timestamp.
					if (invalidCount > 0) {
						LogUtil.d(TAG, "📦 从缓存加载已匹配文件: 有效 " + validCount + " 个，已删除 " + invalidCount + " 个");
						// 更新缓存（清理无效路径）
						saveAllocatedFilesToCache();
					} else {
						LogUtil.d(TAG, "📦 从缓存加载已匹配文件: " + validCount + " 个");
					}
				} else {
					LogUtil.d(TAG, "📦 缓存数据为空");
				}
			} else {
				currentAllocatedFiles.clear();
				LogUtil.d(TAG, "📦 缓存中无已匹配文件记录");
			}

		} catch (Exception e) {
			LogUtil.e(TAG, "❌ 加载已匹配文件缓存失败", e);
			// After any failure the set is empty, so every file can be matched again.
			currentAllocatedFiles.clear();
		}

		isLoadedFromCache = true;
	}


	/**
	 * 保存已匹配的文件路径到硬盘
	 *
	 */
	public static synchronized void saveAllocatedFilesToCache() {
		try {
			// An empty set writes nothing, so the list and timestamp already on disk stay as they
			// are.
			if (currentAllocatedFiles.isEmpty()) {
				LogUtil.d(TAG, "💾 无已匹配文件，跳过保存");
				return;
			}

			String json = JSON.toJSONString(currentAllocatedFiles);
			ACache aCache = ACache.get(MyApplication.getContext());
			aCache.put(CACHE_KEY_ALLOCATED_FILES, json);
			// Each save moves the timestamp, which restarts the 7-day expiry window.
			aCache.put(CACHE_KEY_ALLOCATED_FILES_TIMESTAMP,
					String.valueOf(System.currentTimeMillis()));

			LogUtil.d(TAG, "💾 已保存匹配文件到缓存: " + currentAllocatedFiles.size() + " 个");

		} catch (Exception e) {
			LogUtil.e(TAG, "❌ 保存已匹配文件缓存失败", e);
		}
	}

	/**
	 * 清空已匹配文件缓存
	 */
	public static synchronized void clearAllocatedFilesCache() {
		// Resetting the flag makes the next loadAllocatedFilesFromCache read disk again.
		currentAllocatedFiles.clear();
		isLoadedFromCache = false;

		try {
			ACache aCache = ACache.get(MyApplication. getContext());
			aCache.remove(CACHE_KEY_ALLOCATED_FILES);
			LogUtil.d(TAG, "🗑️  已清空已匹配文件缓存");
		} catch (Exception e) {
			LogUtil.e(TAG, "❌ 清空缓存失败", e);
		}
	}


	/**
	 * 获取已匹配文件数量
	 *
	 */
	public static synchronized int getAllocatedFilesCount() {
		return currentAllocatedFiles.size();
	}

	/**
	 * 匹配结果统计类
	 */
	public static class MatchResult {
		/**
		 * Each call record adds to exactly one of successCount or failedCount, so the two always
		 * sum to totalCount.
		 */
		public int totalCount;       // 电话记录总数
		public int successCount;     // 成功匹配数
		public int failedCount;      // 失败数

		@Override
		public String toString() {
			return "MatchResult{" +
					"总数=" + totalCount +
					", 成功=" + successCount +
					", 失败=" + failedCount +
					'}';
		}
	}

	/**
	 * 批量匹配所有电话记录（带缓存支持）
	 * 会记录已使用的文件，避免重复匹配
	 * @param callHistoryInfos  电话记录列表
	 * @param recordFiles       录音文件列表
	 * @return 匹配结果统计
	 */
	public static MatchResult batchMatch(List<PhoneNumberBean> callHistoryInfos, List<File> recordFiles) {
		// 尚未加载时从硬盘加载已匹配文件
		loadAllocatedFilesFromCache();

		MatchResult result = new MatchResult();
		// The size is read before any check, so a null call list throws here.
		result.totalCount = callHistoryInfos.size();
		result.successCount = 0;
		result.failedCount = 0;

		// 直接使用已匹配文件集合，防止文件被重复匹配
		Set<String> usedPaths = currentAllocatedFiles;

		// With no files nothing is saved and the shared set is left unchanged.
		if (recordFiles == null || recordFiles.isEmpty()) {
			LogUtil.w(TAG, "⚠️ 录音文件列表为空，全部匹配失败");
			result.failedCount = result.totalCount;

			// 设置所有记录为失败
			for (PhoneNumberBean callInfo : callHistoryInfos) {
				// "/" is the value written for a call with no recording.
				callInfo.setRecordPath("/");
			}
			return result;
		}

		LogUtil.d(TAG, "📂 开始批量匹配，话单数: " + result.totalCount + "，录音文件数: " + recordFiles.size());

		// Calls claim files in list order, so a file that fits two calls goes to the earlier one.
		for (PhoneNumberBean callInfo : callHistoryInfos) {
			try {
				// usedPaths is the static set itself, so files claimed earlier in this loop or in
				// earlier runs are skipped.
				File record_file_obj = findBestMatch(callInfo, recordFiles, usedPaths);

				if (record_file_obj != null) {
					String filePath = record_file_obj.getAbsolutePath();
					callInfo.setRecordPath(filePath);

					// 将此文件标记为已使用
					usedPaths.add(filePath);

					result.successCount++;
					LogUtil.d(TAG, "✅ 匹配成功: " + callInfo.getPhone_number() + " -> " + record_file_obj.getName());
				} else {
					callInfo.setRecordPath("/");
					result.failedCount++;
					LogUtil.d(TAG, "⚠️ 未匹配到录音: " + callInfo.getPhone_number());
				}
			} catch (Exception e) {
				// An exception for one call marks only that call as failed; the loop goes on.
				LogUtil.e(TAG, "❌ 匹配录音异常: " + callInfo.getPhone_number(), e);
				callInfo.setRecordPath("/");
				result.failedCount++;
			}
		}

		LogUtil.d(TAG, "✅ 批量匹配完成，成功: " + result.successCount +
				"，失败: " + result.failedCount +
				"，累计已匹配: " + currentAllocatedFiles.size() + " 个");

		// 只要有匹配成功的，就保存到缓存
		if (result.successCount > 0) {
			// The set only grows across batches, so each save writes every path claimed so far.
			saveAllocatedFilesToCache();
			// 标记录音路径有效
			String recodePath =  CacheUtils.getRecodePath(MyApplication.getContext());
			// Marks the configured recording path as valid through CacheUtils, only after at least
			// one success.
			CacheUtils.setRecordPathRight(MyApplication.getContext(),recodePath,true);
		}

		return result;
	}

	/**
	 * 从文件名中提取通话时长（秒）
	 *
	 * 支持多种格式：
	 *   1. 以"s"结尾：_10s.wav
	 *   2. 下划线包围的数字：_23_.wav (2-5位数字)
	 */
	private static int extractDurationFromFileName(String fileName) {
		if (StringTool.isEmpty(fileName)) {
			return 0;
		}

		try {
			// 尝试匹配"10s"格式
			Matcher summary = DURATION_PATTERN_WITH_S.matcher(fileName);
			// A digit run too long for an int throws, is caught, and returns 0 without trying the
			// underscore pattern.
			if (summary.find()) {
				return Integer.parseInt(summary.group(1));
			}

			// 尝试匹配"_23_"格式
			Matcher matcher = DURATION_PATTERN_NUMBER.matcher(fileName);
			if (matcher.find()) {
				// Example: "_00004_" parses to 4, which is below MIN_DURATION, so 0 is returned.
				int duration = Integer.parseInt(matcher.group(1));
				// 时长合理范围检查（5秒到7200秒，即2小时内）
				if (duration >= MIN_DURATION && duration <= MAX_DURATION) {
					return duration;
				}
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "⚠️ 提取文件时长失败: " + fileName, e);
		}

		return 0;
	}

	/**
	 * 内部类：录音文件信息
	 */
	private static class FileRecordInfo {
		File file;
		/**
		 * Never negative, since files modified before the call are skipped.
		 */
		long timeDiff;              // 时间差（毫秒）
		boolean durationMatch;      // 时长是否匹配
		/**
		 * Stays 0 when either duration is unknown.
		 */
		int durationDiff;           // 时长差异（秒）
		int fileDuration;           // 文件名中的时长（秒）
	}
}
