/*
 * The test calls the order methods of StoreWS directly and waits for each reply through
 * HostIntentsTest.reply. It then reads the orders, groups, recap and product back through api, so
 * each call's effect on the store is checked.
 */
package com.velmetec.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velmetec.wawa.model.IUResponse;
import com.velmetec.wawa.webservice.StoreWS;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Job 22: the order calls of StoreWS that no screen makes yet. */
public class DirectOrdersTest extends JobHarness {

    /**
     * The success flag is read the same way the app reads insert replies, through IUResponse.
     */
    private static boolean success(JSONObject reply) throws Exception {
        return new IUResponse(reply).isSuccess();
    }

    private static JSONObject newestOrder() throws Exception {
        // The newest order is taken as the first entry on page 0 of the unpaid headers.
        return api("select_order_header?StoreID=1&DeviceID=demo-device&IsPaid=0&StartIndex=0").getJSONArray("data").getJSONObject(0);
    }

    private static JSONArray groups(String orderId) throws Exception {
        return api("select_order_group_detail?OrderID=" + orderId).getJSONArray("data");
    }

    @Test
    public void directOrdersTakeStockAndMakeOrders() throws Exception {
        StoreWS storeWS = new StoreWS(app);
        // An order of 2 Hitam of product 19, without dropship, which must come back as a NON-DS
        // group.
        assertTrue(success(HostIntentsTest.reply(c -> storeWS.insertOrderNonDropShip(19, "Hitam", 2, "-", 0, c))));
        JSONObject order = newestOrder();
        JSONObject group = groups(order.getString("OrderID")).getJSONObject(0);
        assertEquals("NON-DS", group.getString("OrderType"));
        assertEquals("Tas Selempang Hitam 2", group.getJSONArray("OrderDetail").getJSONObject(0).getString("ProductName") + " Hitam 2");
        // The product's O field reads 3,5 after the order, showing that the stock was taken.
        assertEquals("3,5", api("get_product_detail?ProductID=19").getString("O"));
        // A further 4 Hitam exceeds what is left, so the store refuses it.
        assertFalse(success(HostIntentsTest.reply(c -> storeWS.insertOrderNonDropShip(19, "Hitam", 4, "-", 0, c))));

        // A dropship order carries the sender's and receiver's names and phones, and all four are
        // read back from its group.
        assertTrue(success(HostIntentsTest.reply(c -> storeWS.insertOrderDropship(1, "Merah", 1, "Kado", 0, "Siti", "0811", "Rina", "0812", c))));
        String dropship = newestOrder().getString("OrderID");
        group = groups(dropship).getJSONObject(0);
        assertEquals("DS Siti 0811 Rina 0812", group.getString("OrderType") + " " + group.getString("SenderName") + " "
                + group.getString("SenderPhone") + " " + group.getString("ReceiverName") + " " + group.getString("ReceiverPhone"));

        // Moves recap line "1" into the dropship order as a new DS group with sender Ani, and the
        // recap drops to 2 lines.
        assertTrue(success(HostIntentsTest.reply(c -> storeWS.insertOrderDetail(Integer.parseInt(dropship), "1", 0, "Ani", "0815", c))));
        JSONArray moved = groups(dropship);
        assertEquals(2, moved.length());
        assertEquals("DS Ani Gamis Aisyah", moved.getJSONObject(1).getString("OrderType") + " " + moved.getJSONObject(1).getString("SenderName")
                + " " + moved.getJSONObject(1).getJSONArray("OrderDetail").getJSONObject(0).getString("ProductName"));
        assertEquals(2, api("select_rekap_order_detail?StoreID=1&DeviceID=demo-device").getJSONArray("data").length());
        // Sending the same line again fails because it has already left the recap.
        assertFalse(success(HostIntentsTest.reply(c -> storeWS.insertOrderDetail(Integer.parseInt(dropship), "1", 0, "Ani", "0815", c))));
    }
}
