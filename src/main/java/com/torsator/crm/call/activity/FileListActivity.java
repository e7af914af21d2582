/*
 * Lists spreadsheet and text files found under folders given by the caller, newest first, and
 * returns the one tapped. initView reads the title and relative folder paths from the extras and
 * sets up the adapter. initData scans the folders on a worker thread, then fills the list or shows
 * the empty view on the UI thread. A tap writes the absolute path into the launching intent as
 * filePath and finishes with result code 34, which FileImportActivity reads.
 */
package com.torsator.crm.call.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.mine.adapter.RecordFileSelAdapter;
import com.torsator.crm.call.model.FileInfoBean;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.SuccessCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Paths relative to the external public directory, taken from the "paths" extra; initData
     * iterates them.
     */
    ArrayList<String> filePaths;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_list;
    }

    @Override
    protected boolean usingEmptyView() {
        return true;
    }

    private RecordFileSelAdapter adapater;
    private List<FileInfoBean> dataSource = new ArrayList<>();

    @Override
    protected void initView() {
        String title = getIntent().getExtras().getString("title");
        mTitleBar.setTitle(title);
        filePaths = getIntent().getExtras().getStringArrayList("paths");
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapater=new RecordFileSelAdapter(R.layout.item_file_list,dataSource);
        adapater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FileInfoBean info  = (FileInfoBean) adapter.getItem(position);
                // The launching intent is reused as the result intent, with filePath added to it.
                Intent intent = FileListActivity.this.getIntent();
                intent.putExtra("filePath",info.file.getAbsolutePath());
                setResult(34, intent);
                PageManager.getInstance().finishActivity();
            }
        });
        recyclerView.setAdapter(adapater);
    }

    /**
     * Only document types are listed here; images are left out.
     */
    private final String[] fileSuffix = {".xlsx",".xls",".csv",".txt"};
    @Override
    protected void initData() {

        // The directory scan runs off the main thread. Results are collected here and only added
        // to dataSource after the switch back to the UI thread, where notifyDataSetChanged runs.
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<File> filesTotal = new ArrayList<>();
                final List<FileInfoBean> found = new ArrayList<>();
                File root = FileUtils.getInstance().getExternalStoragePublicDirectory();

                if(root!=null){
                    for(String path:filePaths){
                        // For example, the entry "Download/WeiXin" becomes
                        // "<root>/Download/WeiXin".
                        String filePath = root.getAbsolutePath() + File.separator + path;
                        List<File> files  =  FileUtils.getInstance().listFiles(filePath,false);
                        // A folder that gives null is skipped. If no folder yields a matching
                        // file, found stays empty and the empty view is shown.
                        if (files !=null)
                        {
                            filesTotal.addAll(files);
                        }
                    }
                }

                if (filesTotal.size() > 0)
                {
                    List<File> files = new ArrayList<>();
                    for (File f: filesTotal)
                    {
                        if(!checkFileType(f.toString().toLowerCase()))
                        {
                            continue;
                        }
                        files.add(f);
                    }
                    //按日期排序
                    sort(files);
                    for (File file: files)
                    {
                        FileInfoBean bean = new FileInfoBean();
                        bean.fileName = FileUtils.getInstance().getFileName(file.getAbsolutePath());
                        bean.file = file;
                        found.add(bean);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataSource.addAll(found);
                        if (dataSource.size() !=0){

                            loadService.showCallback(SuccessCallback.class);
                        }else {
                            loadService.showCallback(EmptyCallback.class);
                        }
                        adapater.notifyDataSetChanged();
                    }
                });
            }
        }).start();


    }

    /**
     * Sorts newest first: the older file of a pair compares as greater. For example, times 100 and
     * 200 put the file at 200 first.
     */
    private void sort(List<File> files)
    {
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.lastModified()<o2.lastModified()){
                    return 1;
                }
                if (o1.lastModified()==o2.lastModified()){
                    return 0;
                }
                return -1;
            }
        });

    }

    /**
     * Returns true at the first suffix the lowercased path ends with; otherwise it returns false.
     */
    private boolean checkFileType(String type)
    {
        for (int i = 0; i < fileSuffix.length; i++)
        {
            if (type.endsWith(fileSuffix[i]))
            {
                return true;
            }
        }
        return false;
    }
}
