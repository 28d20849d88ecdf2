/*
 * Builds model objects straight from JSON strings, with no server or activity, and checks the
 * derived values the screens show: product stock per colour, weight text and thumbnail path; order
 * subtotals and totals with shipping; and which verification and update responses count as
 * verified or successful.
 */
package com.velmetec.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velmetec.wawa.model.GetOrderResponse;
import com.velmetec.wawa.model.IUResponse;
import com.velmetec.wawa.model.Order;
import com.velmetec.wawa.model.Product;
import com.velmetec.wawa.model.VerifyUserResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the models that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void productParsesColourStocksWeightsAndThumbnail() throws Exception {
        // Colours and counts pair up by position, so the second colour takes 3; a weight under a
        // kilogram prints in grams, and the thumbnail path inserts _thumb before the extension.
        Product product = new Product(new JSONObject("{\"ID\":7,\"P\":1000,\"N\":\"Tas\",\"I\":\"img/tas.png\",\"W\":950,\"C\":\"Merah,Biru\",\"O\":\"5,3\"}"));
        assertEquals("[Merah (5), Biru (3)]", product.getProductStock().toString());
        assertEquals("950 gram", product.getWeightString());
        assertEquals("img/tas_thumb.png", product.getProductThumbnailImage());

        // With fewer counts than colours, the colour that has no count gets 0 stock.
        Product fewerCounts = new Product(new JSONObject("{\"ID\":9,\"P\":1000,\"N\":\"Tas\",\"I\":\"t.png\",\"C\":\"Merah,Biru\",\"O\":\"5\"}"));
        assertEquals("[Merah (5), Biru (0)]", fewerCounts.getProductStock().toString());

        // Without colours there is still one stock entry, with an empty colour and 0 stock; 1500
        // grams prints as 1.5 kg, and a missing minimum buy reads as 0.
        Product plain = new Product(new JSONObject("{\"ID\":8,\"P\":1000,\"N\":\"Gamis\",\"I\":\"g.png\",\"W\":1500}"));
        assertEquals(1, plain.getProductStock().size());
        assertEquals("", plain.getProductStock().get(0).getColor());
        assertEquals(0, plain.getProductStock().get(0).getStock());
        assertEquals("1.5 kg", plain.getWeightString());
        assertEquals(0, plain.getMinimumBuy());
    }

    @Test
    public void orderSumsGroupsWithTheirOngkir() throws Exception {
        String line = "{\"OrderColor\":\"Merah\",\"ProductName\":\"Gamis\",\"OrderQuantity\":%d,\"ProductPrice\":%d,\"ProductWeight\":%d}";
        String group = "{\"OrderDetailGroupID\":%d,\"Ongkir\":%d,\"SenderName\":\"-\",\"SenderPhone\":\"-\",\"ReceiverName\":\"-\","
                + "\"ReceiverPhone\":\"-\",\"OrderType\":\"%s\",\"ShippingAddress\":\"-\",\"OrderDetail\":[%s]}";
        // Group 1 is DS with ongkir 9000 and lines of 2×5000 and 3×1000; group 2 is not DS, with
        // ongkir 0 and one line of 1×7000.
        String json = "{\"data\":[" + String.format(group, 1, 9000, "DS", String.format(line, 2, 5000, 2000) + "," + String.format(line, 3, 1000, 100))
                + "," + String.format(group, 2, 0, "NON-DS", String.format(line, 1, 7000, 300)) + "]}";
        Order order = new Order(new JSONObject(json), GetOrderResponse.FLAG_DETAIL);
        Order.DetailGroup ds = order.getDetailGroup().get(0);
        assertTrue(ds.isDS());
        assertFalse(order.getDetailGroup().get(1).isDS());
        // The DS subtotal includes its ongkir: 10000 + 3000 + 9000 = 22000.
        assertEquals(22000, ds.getSubTotal());
        // The line's weight of 2000 shows as 2.0 kg, not multiplied by its quantity of 2.
        assertEquals("2.0 kg", ds.getDetails().get(0).getWeightString());
        // The total adds both groups' subtotals, 22000 + 7000, and the total ongkir is 9000 + 0.
        assertEquals(29000, order.getTotalPrice());
        assertEquals(9000, order.getTotalOngkir());
    }

    @Test
    public void responsesReadCategoriesOnlyWhenVerifiedAndSuccessOnlyWhenSo() throws Exception {
        String categories = ",\"StoreCategory\":[{\"StoreCategoryID\":3,\"StoreID\":1,\"StoreCategoryName\":\"Tas\"}]}";
        VerifyUserResponse verified = new VerifyUserResponse(new JSONObject("{\"isVerified\":1" + categories));
        assertEquals("Tas", verified.getStoreCategories().get(0).getStoreCategoryName());
        // Only isVerified 1 reads the categories; -1, 0 and 2 keep their status but give null,
        // even though categories are present in the JSON.
        for (int status : new int[]{-1, 0, 2}) {
            VerifyUserResponse other = new VerifyUserResponse(new JSONObject("{\"isVerified\":" + status + categories));
            assertEquals(status, other.getVerifiedStatus());
            assertNull(other.getStoreCategories());
        }
        assertTrue(new IUResponse(new JSONObject("{\"reason\":\"success\"}")).isSuccess());
        // Success needs the exact lowercase reason; a capitalised one does not count.
        assertFalse(new IUResponse(new JSONObject("{\"reason\":\"Success\"}")).isSuccess());
        assertFalse(new IUResponse(new JSONObject("{\"reason\":\"failed\"}")).isSuccess());
    }
}
