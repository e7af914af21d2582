// Stand-in for linphone-sdk-android (org.linphone.core), a native SIP stack that no registry serves here: the "linphonerc" ini-style settings ([section] key=value).
package org.linphone.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the SDK's Config, which can also set values and save them back to its file, this stub
 * only reads files or strings and answers getString.
 */
public class Config {
    private final Map<String, Map<String, String>> mSections = new HashMap<>();

    Config() {
    }

    /**
     * Reads a file into this config; later reads override earlier values. A missing file adds
     * nothing.
     */
    void readFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return;
        }
        try {
            read(new FileReader(path));
        } catch (IOException e) {
            org.linphone.core.tools.Log.e("Cannot read config " + path, e);
        }
    }

    void readString(String text) {
        try {
            read(new StringReader(text));
        } catch (IOException e) {
            org.linphone.core.tools.Log.e(e);
        }
    }

    private void read(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        try {
            Map<String, String> section = null;
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    String name = line.substring(1, line.length() - 1).trim();
                    section = mSections.get(name);
                    if (section == null) {
                        section = new HashMap<>();
                        mSections.put(name, section);
                    }
                } else if (section != null) {
                    int eq = line.indexOf('=');
                    if (eq > 0) {
                        section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                }
            }
        } finally {
            in.close();
        }
    }

    public String getString(String section, String key, String defaultString) {
        Map<String, String> values = mSections.get(section);
        if (values == null || !values.containsKey(key)) {
            return defaultString;
        }
        return values.get(key);
    }
}
