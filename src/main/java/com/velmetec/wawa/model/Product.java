/*
 * Parses a product from a JSON object with short single-letter keys, including per-colour stock
 * built from two parallel comma-separated strings. It also derives a thumbnail path from the image
 * path and a readable weight label.
 */
package com.velmetec.wawa.model;

import com.velmetec.wawa.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Serializable {

    private int productId;
    private int productPrice;
    private int minimumBuy;
    private List<Stock> productStock;
    private String productName;
    private String productImage;
    private String productStatus;

    private int weight;

    private String productDescription;

    /**
     * Package-private so that reply classes in this package can parse "data" arrays; elements are
     * kept in array order.
     */
    static List<Product> parseJSONArray(JSONArray jsonArray) throws JSONException {
        List<Product> products = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject productJsonObject = jsonArray.getJSONObject(i);
            Product product = new Product(productJsonObject);
            products.add(product);
        }
        return products;
    }

    /**
     * An inner, non-static class, so each Stock keeps a reference to its Product and serializing a
     * Stock also serializes that product.
     */
    public class Stock implements Serializable {
        private String color;
        private int stock;
        public String getColor() {
            return color;
        }
        public int getStock() {
            return stock;
        }

        public Stock(String color, int stock) {
            this.color = color;
            this.stock = stock;
        }

        /**
         * Gives labels such as "red (4)" for a colour with 4 in stock.
         */
        public String toString() {
            return color + " (" + stock + ")";
        }
    }

    public Product(JSONObject j) throws JSONException {
        productId = j.getInt("ID");
        productPrice = j.getInt("P");
        minimumBuy = j.optInt("M");
        productName = j.getString("N");
        productImage= j.getString("I");
        productStatus = j.optString("A");

        weight = j.optInt("W");
        productDescription = j.optString("D");
        // Colors and stock counts are parallel comma-separated lists matched by index. A colour
        // with no count in "O" has stock 0. A missing "C" still gives one entry, the empty string.
        String[] colors = j.optString("C").split(",");
        String[] stocks = j.optString("O").split(",");

        // The counts are parsed by StringUtil before pairing; the loop below guards against the
        // count array being shorter than the colour array.
        int stocksInt[] =  StringUtil.parseIntArray(stocks);

        // The list size follows the colour count, so extra counts beyond the last colour are
        // ignored.
        productStock = new ArrayList<>(colors.length);
        for (int i = 0; i < colors.length; i++) {
            productStock.add(new Stock(colors[i], i < stocksInt.length ? stocksInt[i] : 0));
        }
    }
    public void setProductName(String s) {
        productName = s;
    }

    public void setProductImage(String i) {
        productImage = i;
    }
    public void setProductPrice(int p) {
        productPrice = p;
    }

    public int getProductId() {
        return productId;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public int getMinimumBuy() {
        return minimumBuy;
    }

    public List<Stock> getProductStock() {
        return productStock;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductThumbnailImage() {
        // Only the extension dot of the file name, e.g. "img/a.b.jpg" becomes "img/a.b_thumb.jpg".
        return productImage.replaceFirst("\\.(?=[^./]*$)", "_thumb.");
    }

    public String getProductStatus() {
        return productStatus;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Uses the same rule as Order.Detail: 500 gives "500 gram", 2500 gives "2.5 kg".
     */
    public String getWeightString() {
        if (weight < 1000) return weight + " gram";
        else return  (weight / 1000f) + " kg";
    }

}
