/*
 * Holds one comment on an article as public fields, with its replies nested as child beans.
 * CommentListAdapter reads the name, portrait, time, text, like status and count from it.
 */
package com.torsator.crm.community.model;

import java.util.List;

/**
 * 文章评论
 */
public class ArticleCommentBean {
    public String user_name;
    public String user_portrait;
    /**
     * CommentListAdapter treats any nonzero value as liked.
     */
    public int top_status;
    public int top_num;
    public String comment_id;
    public String comment_time;
    public String comment_content;
    public List<ArticleCommentChileBean> comment_child_list;

    /**
     * 评论回复
     */
    public static class ArticleCommentChileBean {
        public String review_id;
        public String comment_by_user;
        public String commented_by_user;
        public String comment_content;
        public int is_comment;
    }
}
