/*
 * File listing entry holding the file, its name, size, time text and selection state.
 */
package com.torsator.crm.call.model;

import java.io.File;

public class FileInfoBean {

    public String time;
    public String fileName;
    public long fileSize;
    public boolean isSel;
    public File file;
    public boolean isDirectory;


}
