// Stand-in for Downloader (com.download.library), which no registry serves here: the settings of one download, handed to its callbacks.
package com.download.library;

import java.io.File;

public class Extra {

    protected String mUrl;
    protected File mFile;
    protected boolean mEnableIndicator;
    protected boolean mAutoOpen;
}
