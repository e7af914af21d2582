package com.torsator.crm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torsator.crm.login.activity.LoginActivity;
import com.torsator.crm.untils.CacheUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void splashLeadsToLoginWithNoticeAndAgreeingRecordsIt() throws Exception {
        Screen screen = new Screen();
        Activity top = screen.launch();
        assertTrue(top instanceof LoginActivity);
        assertTrue(screen.texts().contains("同意"));
        assertFalse(CacheUtils.getProtocolAgree(top));

        screen.find(R.id.agree).performClick();
        screen.settle();
        assertTrue(CacheUtils.getProtocolAgree(top));
        assertFalse(screen.texts().contains("同意"));
    }

    @Test
    public void disagreeingClosesTheNoticeWithoutRecordingIt() throws Exception {
        Screen screen = new Screen();
        Activity top = screen.launch();
        screen.find(R.id.disagree).performClick();
        screen.settle();
        assertFalse(CacheUtils.getProtocolAgree(top));
        assertFalse(screen.texts().contains("同意"));
    }
}
