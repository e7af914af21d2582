/*
 * Holds two public lists, one of dialog entries and one of line entries, as plain mutable fields
 * with no logic; each entry type is a static nested class.
 */
package com.torsator.crm.aiTask.model;

import java.util.List;

public class AiTaskConfig {
    public List<DialogData> dialog_data;
    public List<LineData> line_data;

    public static class DialogData {
        public String actor_name;
        public int dialog_id;
        public String dialog_name;
        public int id;
        public int is_tts;
    }

    public static class LineData {
        public int concurrent_count;
        public int line_id;
        public String line_name;
    }
}
