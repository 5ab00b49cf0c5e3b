/*
 * Checks purchases started through startPurchas. Against the local platform server an order is
 * never paid, so each valid purchase ends in onPayCancel. The last order id is kept under
 * "order_last" in SpTools and cleared once that order has been queried.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import com.at.plat_sdk.feidou.SDKFeiDouAndroid;
import com.wx.channel.Platform;
import com.wx.common.tools.SpTools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PayTest extends GameTestBase {

    @Before
    public void start() {
        handshake();
    }

    /**
     * Order JSON with every key a purchase needs; money is sent as a string.
     */
    private static String order(String orderId, String money) throws Exception {
        JSONObject order = new JSONObject().put("orderId", orderId).put("moneyNum", money).put("roleid", "r1")
                .put("rolename", "hero").put("level", "9").put("productId", "p6").put("name", "60 gems")
                .put("uid", "u1").put("username", "player").put("serverName", "S1").put("sn", "1").put("serverId", "1");
        return order.toString();
    }

    /**
     * Counts only lines that are exactly the cancel message.
     */
    private long cancels() {
        return lua.stream().filter("onPayCancel:onPayCancel"::equals).count();
    }

    @Test
    public void unpaidOrderEndsInPayCancel() throws Exception {
        String order = order("o1", "6");
        gl(() -> SDKFeiDouAndroid.startPurchas(order));
        awaitLine("onPayCancel:onPayCancel");
        await(() -> SpTools.getInstance().getString("order_last").isEmpty());
    }

    @Test
    public void unfinishedLastOrderIsQueriedAgainAtTheNextPay() throws Exception {
        // A stored unfinished order "o0" is queried again when the new order starts, so two
        // cancels arrive.
        SpTools.getInstance().putString("order_last", "o0");
        String order = order("o2", "6");
        gl(() -> SDKFeiDouAndroid.startPurchas(order));
        await(() -> cancels() == 2);
    }

    @Test
    public void missingKeyOrFractionalMoneyStartsNoPay() throws Exception {
        // Fractional money and a missing "sn" both stop the purchase before "order_last" is
        // written; only the valid order then produces a cancel, exactly one.
        String fractional = order("o3", "6.5");
        JSONObject missing = new JSONObject(order("o4", "6"));
        missing.remove("sn");
        String valid = order("o5", "6");
        gl(() -> SDKFeiDouAndroid.startPurchas(fractional));
        gl(() -> SDKFeiDouAndroid.startPurchas(missing.toString()));
        assertEquals("", SpTools.getInstance().getString("order_last"));
        gl(() -> SDKFeiDouAndroid.startPurchas(valid));
        awaitLine("onPayCancel:onPayCancel");
        await(() -> true);
        assertEquals(1, cancels());
    }

    @Test
    public void signIsTheMd5OfTheSortedParamsAndKeyWithoutAmpersands() throws Exception {
        // Calls the private Platform.sign by reflection. The expected digest fixes the exact
        // output for these inputs: an "&" inside a value, the "sign" and "signType" keys, a null
        // value and the key "K".
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1&x");
        params.put("sign", "old");
        params.put("signType", "MD5");
        params.put("notifyUrl", null);
        Method sign = Platform.class.getDeclaredMethod("sign", Map.class, String.class);
        sign.setAccessible(true);
        assertEquals("080eee2aafd09fe816bdf180acb622e6", sign.invoke(Platform.getInstance(), params, "K"));
    }
}
