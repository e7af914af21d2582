/*
 * Robolectric tests for the article board: the list, likes and dislikes, the detail screen with
 * its comments, and publishing by a member. Before each test, setUp starts the StubServer again,
 * logs out any user left signed in, and builds a new Screen, so openBoard always logs in fresh.
 * Likes and dislikes are checked three ways: the toast, the params sent to the interactive
 * endpoints, and the counts redrawn in the row. server.answer(path, json) replaces the reply for
 * one path, which the tests use for an error code and for a member profile.
 */
package com.torsator.crm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.community.activity.CommunityDetailActivity;
import com.torsator.crm.community.activity.CommuntiyListActivity;
import com.torsator.crm.community.activity.PublishActivity;
import com.torsator.crm.login.model.UserBean;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The board: nothing in this version starts CommuntiyListActivity, so each test starts it with a plain intent. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private StubServer server;
    private Screen screen;

    /**
     * Runs once before the class. setUp calls start again before each test and keeps the returned
     * server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Guarded by isLogin, so logOut runs only when a user is signed in.
        if (UserBean.getInstance().isLogin) {
            UserBean.getInstance().logOut();
        }
        screen = new Screen();
    }

    private Activity openBoard() throws Exception {
        screen.logIn();
        // A plain intent is started from the top activity after login. settle returns the new top
        // activity once its list has loaded.
        screen.top().startActivity(new Intent(screen.top(), CommuntiyListActivity.class));
        return screen.settle();
    }

    /** Clicks the view with this id in the list row at position, and lets the server answer. */
    private void tapInRow(int position, int id) throws Exception {
        // getChildAt works on laid-out child views, so position counts rows visible from the top
        // of the list, not adapter positions.
        RecyclerView list = screen.top().findViewById(R.id.recyclerView);
        list.getChildAt(position).findViewById(id).performClick();
        screen.settle();
    }

    private String rowText(int position, int id) {
        RecyclerView list = screen.top().findViewById(R.id.recyclerView);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** A view of the detail screen's bottom bar (the comment rows have views of the same ids). */
    private TextView bar(int id) {
        // The search starts from the parent of the edit view, so up, down and comment resolve to
        // the bar's own views.
        return ((android.view.View) screen.find(R.id.edit).getParent()).findViewById(id);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void boardListsArticlesAndTakesLikesAndDislikes() throws Exception {
        assertTrue(openBoard() instanceof CommuntiyListActivity);
        // The board first asks for page 1.
        assertEquals("1", server.last("/api/get_article_list").params.get("page_number"));
        assertTrue(screen.texts().contains("瓷砖怎么选"));
        assertTrue(screen.texts().contains("电销开场白"));
        assertTrue(screen.texts().contains("行业交流请文明发言"));
        // not a member: no publishing
        assertTrue(!screen.texts().contains("发布信息"));

        // liking the first, which this user had disliked, takes the dislike back too
        tapInRow(0, R.id.up);
        assertEquals("已点赞", toast());
        StubServer.Received sent = server.last("/api/article_interactive");
        assertEquals("41", sent.params.get("article_id"));
        // top_status 1 with step_status 0 sets a like and clears the dislike, and the row then
        // shows 4 likes and 0 dislikes.
        assertEquals("1", sent.params.get("top_status"));
        assertEquals("0", sent.params.get("step_status"));
        assertEquals("4", rowText(0, R.id.up));
        assertEquals("0", rowText(0, R.id.down));

        // the second was liked: a dislike takes the like back
        tapInRow(1, R.id.down);
        assertEquals("已踩", toast());
        sent = server.last("/api/article_interactive");
        assertEquals("42", sent.params.get("article_id"));
        assertEquals("0", sent.params.get("top_status"));
        assertEquals("1", sent.params.get("step_status"));
        assertEquals("4", rowText(1, R.id.up));
        assertEquals("1", rowText(1, R.id.down));

        // With the server replying code 500, the toast shows the server's msg and the like count
        // stays at 4.
        server.answer("/api/article_interactive", "{\"code\":500,\"msg\":\"操作太频繁\",\"data\":null}");
        tapInRow(1, R.id.up);
        assertEquals("操作太频繁", toast());
        assertEquals("4", rowText(1, R.id.up));
    }

    @Test
    public void detailShowsCommentsAndTakesANewComment() throws Exception {
        openBoard();
        // Opening article 41 loads its detail and its comments.
        screen.click("瓷砖怎么选");
        assertTrue(screen.settle() instanceof CommunityDetailActivity);
        assertEquals("41", server.last("/api/get_article_detail").params.get("article_id"));
        assertTrue(screen.texts().contains("防滑与耐磨最要紧"));
        assertTrue(screen.texts().contains("说得对"));
        // the article above its two comments
        assertEquals(3, ((RecyclerView) screen.find(R.id.recyclerView)).getAdapter().getItemCount());
        // The bar's comment count matches the two comments shown.
        assertEquals("2", bar(R.id.comment).getText().toString());

        // The bar's like button acts like the list's: likes go to 4 and dislikes to 0.
        bar(R.id.up).performClick();
        screen.settle();
        assertEquals("已点赞", toast());
        assertEquals("4", bar(R.id.up).getText().toString());
        assertEquals("0", bar(R.id.down).getText().toString());

        // a comment's like: row 0 is the article, the comments follow
        tapInRow(1, R.id.up);
        // Liking comment 51 sends top_status 1 and raises its shown count to 2.
        StubServer.Received liked = server.last("/api/comment_interactive");
        assertEquals("51", liked.params.get("comment_id"));
        assertEquals("1", liked.params.get("top_status"));
        assertEquals("2", rowText(1, R.id.up));

        bar(R.id.edit).performClick();
        screen.settle();
        // An empty comment only shows a toast and sends nothing.
        screen.click("发布");
        assertEquals("请输入评论", toast());
        assertEquals(null, server.last("/api/set_article_comment"));
        ((TextView) screen.find(R.id.edit_view)).setText("很实用");
        screen.click("发布");
        screen.settle();
        assertEquals("发布成功", toast());
        StubServer.Received comment = server.last("/api/set_article_comment");
        assertEquals("41", comment.params.get("article_id"));
        assertEquals("很实用", comment.params.get("comment_content"));
    }

    @Test
    public void memberPublishesAnArticle() throws Exception {
        // A user_info reply with vip_type 1 and a far expiry makes this user a member, so 发布信息
        // appears on the board.
        server.answer("/api/user_info", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"me\":{\"token\":\"stub-token-1\",\"uid\":1001,"
                + "\"auth_mobile\":\"13800000000\",\"city\":\"合肥市\",\"area_code\":\"340100\",\"vip_type\":1,"
                + "\"vip_etime\":\"2999-01-01 00:00:00\"}}}");
        openBoard();
        screen.click("发布信息");
        assertTrue(screen.settle() instanceof PublishActivity);
        assertTrue(screen.texts().contains("经验分享"));
        assertTrue(screen.texts().contains("合肥市"));

        // Each confirm reports the first missing item, in the order title, content, type. settle
        // runs pending work before the next edit.
        screen.find(R.id.confirm).performClick();
        assertEquals("请输入标题", toast());
        screen.settle();
        ((TextView) screen.find(R.id.title)).setText("门店促销经验");
        screen.find(R.id.confirm).performClick();
        assertEquals("请输入内容", toast());
        screen.settle();
        ((TextView) screen.find(R.id.content)).setText("买赠比打折更好");
        screen.find(R.id.confirm).performClick();
        assertEquals("请选择文章类型", toast());
        screen.settle();
        // 求助 is sent below as article_type 2.
        screen.click("求助");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        screen.find(R.id.image).performClick();
        screen.settle();
        screen.click("手机相册");
        shadowOf(Looper.getMainLooper()).idle();
        // the album is the picture library's own screen: it hands back the picked image
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Three bytes are written, so the size check on the uploaded image below must match 3.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "促销.jpg");
        Files.write(picked.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 7});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picked.getPath());
        // Calling the library's static result listener hands back the picked image. Its compress
        // path is the file that gets uploaded.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        screen.settle();
        screen.find(R.id.confirm).performClick();
        screen.settle();
        StubServer.Received sent = server.last("/api/publish_article");
        assertEquals(3, sent.files.get("article_img").length);
        assertEquals("门店促销经验", sent.params.get("article_title"));
        assertEquals("买赠比打折更好", sent.params.get("article_content"));
        assertEquals("2", sent.params.get("article_type"));
        // article_area is taken from the user's area code, and after publishing the app returns to
        // the board.
        assertEquals("340100", sent.params.get("article_area"));
        assertTrue(screen.top() instanceof CommuntiyListActivity);
    }
}
