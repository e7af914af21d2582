/*
 * Checks how UserBean.updateUserInfoWithData merges a server map into the singleton's user_info. A
 * vip_type of 0 from the server leaves a current member at 1 only while vip_etime still lies
 * ahead; a past, empty or unparseable end date ends the membership. The token, which the map does
 * not carry, is left as it was.
 */
package com.torsator.crm.login;

import static org.junit.Assert.assertEquals;

import com.torsator.crm.login.model.UserBean;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserBeanTest {

    /**
     * Each call first resets the shared singleton to a member with a known token, because the same
     * instance carries over from one call to the next.
     */
    private static int vipAfterServerSaysNone(String vipEnd) {
        UserBean user = UserBean.getInstance();
        user.user_info.token = "stub-token-1";
        user.user_info.vip_type = 1;
        Map<String, Object> fromServer = new HashMap<>();
        fromServer.put("vip_type", 0);
        fromServer.put("vip_etime", vipEnd);
        user.updateUserInfoWithData(fromServer);
        assertEquals("stub-token-1", user.user_info.token);
        return user.user_info.vip_type;
    }

    /** A member whose membership runs on stays one; an ended or unknown end date ends it. */
    @Test
    public void membershipEndsOnlyWhenItsEndDateHasPassed() {
        assertEquals(1, vipAfterServerSaysNone("2999-01-01 00:00:00"));
        assertEquals(0, vipAfterServerSaysNone("2020-01-01 00:00:00"));
        // An empty end date and an unparseable one are both treated as ended.
        assertEquals(0, vipAfterServerSaysNone(""));
        assertEquals(0, vipAfterServerSaysNone("not a date"));
    }
}
