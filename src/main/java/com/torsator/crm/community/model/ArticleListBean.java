/*
 * Holds one article as public fields, read directly by the list adapter and the detail header. Its
 * photo URLs also feed the image browser, and the status ints mark like and dislike as on when
 * they are nonzero.
 */
package com.torsator.crm.community.model;

import java.util.List;

public class ArticleListBean {
    public int article_id;
    public String article_title;
    public String user_name;
    public String user_portrait;
    public String article_label;
    public List<String> img_list;
    public String publish_time;
    public String article_content;
    public int top_status;
    public int top_num;
    public int step_status;
    public int step_num;
    public int comment_num;
    public List<ArticleCommentBean> comment_child_list;
}
