/*
 * Models an order as the server returns it, in one of two shapes chosen by a flag. In header mode
 * only Header is filled, with payment, transfer and shipment fields and its own detail list. In
 * detail mode only the list of DetailGroup is filled, where each group is one shipment with
 * sender, receiver, shipping cost and its Detail lines. Totals are built upward: Detail gives
 * quantity times price, DetailGroup adds its shipping cost, and Order sums the groups. The
 * no-argument constructors and setters let the same types be assembled locally instead of parsed.
 */
package com.velmetec.wawa.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Serializable {

    /**
     * Set only in header mode or through setHeader; in detail mode it stays null.
     */
    private Header header;
    /**
     * Set only in detail mode; in header mode it stays null.
     */
    private List<DetailGroup> detailGroup;

    /**
     * Sums only the shipping cost of each group and needs detail mode, because in header mode
     * detailGroup is null and the loop throws NullPointerException.
     */
    public int getTotalOngkir() {
        int total = 0;
        for (DetailGroup d: detailGroup) {
            total += d.getOngkir();
        }
        return total;
    }

    /**
     * Order summary with payment and transfer state; isConfirm and isPaid are stored as ints and
     * read as booleans by comparing with 1.
     */
    public static class Header implements Serializable{
        private int orderId;
        private int ongkir;
        private String orderDate, resi;
        private int isConfirm, isPaid;
        private String transferBank, transferName, transferDate, shippingMethod, adminComment;
        private int transferAmount;

        /**
         * orderDetailGroupId, total and quantityTotal are not read by the JSON constructor, so
         * after parsing they are 0 until set.
         */
        private int orderDetailGroupId;
        private int total;
        private int quantityTotal;

        public int getIsPaid() {
            return isPaid;
        }
        private List<Detail> details;

        public int getTotal() {
            return total;
        }

        public int getQuantityTotal() {
            return quantityTotal;
        }

        public List<Detail> getDetails() {
            return details;
        }

        /**
         * Lets a header be filled field by field with the setters instead of from JSON.
         */
        public Header() {

        }


        /**
         * Every key here is read with getInt, getString or getJSONArray, so a reply missing any of
         * them throws JSONException instead of giving defaults.
         */
        public Header(JSONObject jsonObject) throws JSONException {
            orderId = jsonObject.getInt("OrderID");
            orderDate = jsonObject.getString("OrderDate");
            ongkir = jsonObject.getInt("Ongkir");
            resi = jsonObject.getString("Resi");
            isConfirm = jsonObject.getInt("isConfirm");
            transferBank = jsonObject.getString("TransferBank");
            transferAmount = jsonObject.getInt("TransferAmount");
            transferName = jsonObject.getString("TransferName");
            transferDate = jsonObject.getString("TransferDate");
            shippingMethod = jsonObject.getString("ShippingMethod");
            adminComment = jsonObject.getString("AdminComment");
            isPaid = jsonObject.getInt("isPaid");

            // The header's own line items come from its nested "OrderDetail" array, parsed the
            // same way as a group's lines.
            details = Detail.parseJSONArray(jsonObject.getJSONArray("OrderDetail"));

        }

        public int getOrderDetailGroupId() {
            return orderDetailGroupId;
        }
        public int getOrderId() {
            return orderId;
        }

        public int getOngkir() {
            return ongkir;
        }

        /**
         * Only the value 1 counts as confirmed; 0 or any other number gives false.
         */
        public boolean isConfirm() {
            return isConfirm == 1;
        }

        public int getTransferAmount() {
            return transferAmount;
        }

        public int getIsConfirm() {
            return isConfirm;
        }

        /**
         * Like isConfirm, only 1 counts as paid.
         */
        public boolean isPaid() {
            return isPaid == 1;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getResi() {
            return resi;
        }

        public String getTransferBank() {
            return transferBank;
        }

        public String getTransferName() {
            return transferName;
        }

        public String getTransferDate() {
            return transferDate;
        }

        public String getShippingMethod() {
            return shippingMethod;
        }

        public String getAdminComment() {
            return adminComment;
        }

        public void setTransferAmount(int transferAmount) {
            this.transferAmount = transferAmount;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setQuantityTotal(int quantityTotal) {
            this.quantityTotal = quantityTotal;
        }

        public void setShippingMethod(String shippingMethod) {
            this.shippingMethod = shippingMethod;
        }

        public void setTransferBank(String bank) {
            transferBank = bank;
        }

        public void setTransferName(String name) {
            transferName = name;
        }

        public void setTransferDate(String date) {
            transferDate = date;
        }

        public void setDetails(List<Detail> d) {
            details = d;
        }

        public void setOngkir(int ongkir) {
            this.ongkir = ongkir;
        }

        public void setOrderDate(String d) {
            orderDate = d;
        }

        public void setResi(String r)  {
            resi = r;
        }

        public void setIsConfirm(int i) {
            isConfirm = i;
        }

        public void setIsPaid(int i) {
            isPaid = i;
        }

        public void setAdminComment(String s) {
            adminComment = s;
        }

        public void setOrderId(int id) {
            orderId = id;
        }

    }

    /**
     * One shipment inside an order, with its own sender, receiver, address, shipping cost and
     * product lines.
     */
    public static class DetailGroup implements Serializable {
        private int orderDetailGroupId;
        private int ongkir;
        private String senderName, senderPhone, receiverName, receiverPhone;
        private String orderType;
        private List<Detail> details;
        private String shippingAddress;
        /**
         * Order types compared by isDS; only the exact string "DS" counts as DS.
         */
        public static final String TYPE_DS = "DS";
        public static final String TYPE_NON_DS = "NON-DS";

        /**
         * Builds one DetailGroup per element in array order; an empty array gives an empty list,
         * and a malformed element stops the whole parse with JSONException.
         */
        public static List<DetailGroup> parseJSONArray(JSONArray jsonArray) throws JSONException {
            List<DetailGroup> detailGroups = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Log.v("asd", "haha");
                detailGroups.add(new DetailGroup(jsonArray.getJSONObject(i)));
            }
            return detailGroups;
        }

        /**
         * All keys are required here; a missing one throws JSONException.
         */
        public DetailGroup(JSONObject jsonObject) throws JSONException {
            orderDetailGroupId = jsonObject.getInt("OrderDetailGroupID");
            ongkir = jsonObject.getInt("Ongkir");
            senderName = jsonObject.getString("SenderName");
            senderPhone = jsonObject.getString("SenderPhone");
            receiverName = jsonObject.getString("ReceiverName");
            receiverPhone = jsonObject.getString("ReceiverPhone");
            orderType = jsonObject.getString("OrderType");
            shippingAddress = jsonObject.getString("ShippingAddress");
            details = Detail.parseJSONArray(jsonObject.getJSONArray("OrderDetail"));
        }

        public List<Detail> getDetails() {
            return details;
        }

        public int getOrderDetailGroupId() {
            return orderDetailGroupId;
        }

        public int getOngkir() {
            return ongkir;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getSenderPhone() {
            return senderPhone;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public String getReceiverPhone() {
            return receiverPhone;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getShippingAddress() {
            return shippingAddress;
        }

        /**
         * Sums each line's quantity times price, then adds this group's shipping cost once. For
         * lines of 2 x 5000 and 1 x 3000 with ongkir 9000 the result is 10000 + 3000 + 9000 =
         * 22000.
         */
        public int getSubTotal() {
            int total = 0;
            for (Detail d : details) {
                total += d.getSubTotal();
            }
            return total + ongkir;
        }

        /**
         * Any other type, including TYPE_NON_DS or null, gives false.
         */
        public boolean isDS() {
            return TYPE_DS.equals(orderType);
        }

    }

    /**
     * One product line of an order, with price, quantity, colour and weight.
     */
    public static class Detail implements Serializable {
        private int orderDetailId;
        private int productId;
        private int productPrice;
        private int orderQuantity;
        private int weight;

        private String orderColor;
        private String clientComment;
        private String productName;
        private String productDescription;

        /**
         * Not part of the JSON; it starts false and is changed only through setSelected.
         */
        private boolean selected;

        /**
         * Parses elements in array order; any element that is not an object throws JSONException.
         */
        public static List<Detail> parseJSONArray(JSONArray jsonArray) throws JSONException {
            List<Detail> details = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                details.add(new Detail(jsonArray.getJSONObject(i)));
            }
            return details;
        }

        /**
         * OrderColor, OrderQuantity, ProductName and ProductPrice are required and throw if
         * missing; the other keys are optional and default to 0 or the empty string through optInt
         * and optString.
         */
        public Detail(JSONObject jsonObject) throws JSONException {
            orderDetailId = jsonObject.optInt("OrderDetailID");
            productId = jsonObject.optInt("ProductID");
            weight = jsonObject.optInt("ProductWeight");
            orderColor = jsonObject.getString("OrderColor");
            orderQuantity = jsonObject.getInt("OrderQuantity");
            clientComment = jsonObject.optString("ClientComment");
            productName = jsonObject.getString("ProductName");
            productDescription = jsonObject.optString("ProductDescription");
            productPrice = jsonObject.getInt("ProductPrice");
        }

        /**
         * Lets a line be built with the setters, for example for an order assembled before it is
         * sent.
         */
        public Detail() {

        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
        public boolean isSelected() {
            return selected;
        }

        public void setOrderDetailId(int i) {
            orderDetailId = i;
        }

        public void setOrderQuantity(int q) {
            orderQuantity = q;
        }

        public void setOrderColor(String c) {
            orderColor = c;
        }


        public void setProductName(String s) {
            productName = s;
        }

        public void setProductPrice(int p) {
            productPrice = p;
        }


        public int getOrderDetailId() {
            return orderDetailId;
        }

        public int getProductId() {
            return productId;
        }

        public int getOrderQuantity() {
            return orderQuantity;
        }

        public int getProductPrice() {
            return productPrice;
        }

        public String getOrderColor() {
            return orderColor;
        }

        public String getClientComment() {
            return clientComment;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductDescription() {
            return productDescription;
        }

        /**
         * Integer product with no overflow check; 3 items at 15000 give 45000.
         */
        public int getSubTotal() {
            return orderQuantity * productPrice;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        /**
         * Below 1000 the unit is grams, for example 750 gives "750 gram". From 1000 up the value
         * is divided as a float, so 1500 gives "1.5 kg" and 1000 gives "1.0 kg".
         */
        public String getWeightString() {
            if (weight < 1000) return weight + " gram";
            else return  (weight / 1000f) + " kg";
        }
    }

    /**
     * Any flag other than FLAG_HEADER is treated as detail mode, and the groups are then read from
     * a nested "data" array inside this element.
     */
    public Order(JSONObject jsonObject, int flag) throws JSONException {
        if (flag == GetOrderResponse.FLAG_HEADER) {
            header = new Header(jsonObject);
        } else {
            detailGroup = DetailGroup.parseJSONArray(jsonObject.getJSONArray("data"));
        }
    }

    /**
     * Builds an empty order, with header and detailGroup both null, for assembly through
     * setHeader.
     */
    public Order() {

    }

    public void setHeader(Header h) {
        header = h;
    }

    /**
     * Adds each group's subtotal, which already includes that group's shipping cost, so the
     * shipping cost is counted once per group. Like getTotalOngkir, it needs detail mode.
     */
    public int getTotalPrice() {
        int total = 0;
        for (DetailGroup d: detailGroup) {
            total += d.getSubTotal();
        }
        return total ;
    }

    public Header getHeader() {
        return header;
    }

    public List<DetailGroup> getDetailGroup() {
        return detailGroup;
    }



    /**
     * Builds one Order per array element, all in the same flag mode.
     */
    public static List<Order> parseJSONArray(JSONArray jsonArray, int flag) throws JSONException {
        List<Order> orders = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            orders.add(new Order(jsonArray.getJSONObject(i), flag));
        }
        return orders;
    }
}
