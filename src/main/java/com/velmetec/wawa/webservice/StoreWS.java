package com.velmetec.wawa.webservice;

import android.content.Context;
import android.provider.Settings;

import com.velmetec.wawa.R;
import com.velmetec.wawa.model.User;
import com.velmetec.wawa.util.RestfulJsonRequest;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each public method builds a fresh parameter map and queues one request on this instance's Volley
 * queue. Nothing waits for the reply, so callers learn the result only through the Callback.
 * Methods return as soon as the request is queued.
 */
public class StoreWS {
	private RequestQueue requestQueue;
	private Context context;

	/**
	 * Construct
	 *
	 * @param context
	 *            Activity context for request queue, etc...
	 */
	public StoreWS(Context context) {
		this.context = context;
		// One queue is created per StoreWS instance. Building many StoreWS objects creates many
		// queues, so reuse one instance where possible. The given context is kept for string
		// lookups and the device id, so its lifetime bounds this object's use.
		requestQueue = Volley.newRequestQueue(context);
	}

	/**
	 * Get String
	 *
	 * @param resourceId
	 *            Value from strings.xml
	 * @return String
	 */
	private String getString(int resourceId) {
		// String lookups go through the held context. The URL parts and the store id therefore
		// come from resources, not constants in code.
		return context.getString(resourceId);
	}

	/**
	 * Get android OS id
	 */
	private String getAndroidId() {
		// ANDROID_ID is read on every call instead of cached. Each request sends whatever value
		// the system reports at that moment. Together with StoreID, it is the key most requests
		// use to identify the user to the server.
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Verify user whether it's activated
	 *
	 * @param callback
	 *            Callback when completed
	 */
	public void verifyUser(Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		// StoreID and DeviceID are the pair the user-facing calls send to identify this device
		// within this store. verifyUser, activateUser and resendVerificationCode send exactly this
		// pair, plus the code for activation.
		params.put("StoreID", getString(R.string.store_id));
		params.put("DeviceID", getAndroidId());

		// The same callback goes in as both the success listener and the error listener. Every
		// request in this class follows this pattern, so one object receives whichever outcome
		// Volley delivers.
		requestQueue.add(new RestfulJsonRequest(Method.GET,
				getString(R.string.root_url)
						+ getString(R.string.path_verify_user), params,
				callback, callback));
	}

	/**
	 * Activate user
	 *
	 * @param verificationCode
	 *            User verification code
	 * @param callback
	 *            Callback when completed
	 */
	public void activateUser(String verificationCode, Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("StoreID", getString(R.string.store_id));
		params.put("DeviceID", getAndroidId());
		params.put("VerificationCode", verificationCode);

		requestQueue.add(new RestfulJsonRequest(Method.POST,
				getString(R.string.root_url)
						+ getString(R.string.path_activate_user), params,
				callback, callback));
	}

	/**
	 * Resend verification code to user
	 *
	 * @param callback
	 *            Callback when completed
	 */
	public void resendVerificationCode(Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("StoreID", getString(R.string.store_id));
		params.put("DeviceID", getAndroidId());

		requestQueue.add(new RestfulJsonRequest(Method.POST,
				getString(R.string.root_url)
						+ getString(R.string.path_resend_verification_code),
				params, callback, callback));
	}

	/**
	 * Insert user
	 *
	 * @param user
	 *            User object
	 * @param callback
	 *            Callback when completed
	 */
	public void insertUser(User user, Callback callback) {
		// Parameters go into a HashMap, so their iteration order is unspecified and a repeated key
		// keeps only the last value. Nothing here depends on order. The User getters may return
		// null, and HashMap accepts null values.
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserName", user.getName());
		params.put("UserAddress", user.getAddress());
		params.put("UserPhone", user.getPhone());
		params.put("UserPINBB", user.getPinBB());
		params.put("DeviceID", getAndroidId());
		params.put("StoreID", getString(R.string.store_id));

		requestQueue.add(new RestfulJsonRequest(Method.POST,
				getString(R.string.root_url)
						+ getString(R.string.path_insert_user), params,
				callback, callback));
	}

	/**
	 * Select user biodata
	 *
	 * @param callback
	 *            Callback when completed
	 */
	public void selectBiodata(Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("DeviceID", getAndroidId());
		params.put("StoreID", getString(R.string.store_id));

		requestQueue.add(new RestfulJsonRequest(Method.GET,
				getString(R.string.root_url)
						+ getString(R.string.path_select_biodata), params,
				callback, callback));
	}

	/**
	 * Update user biodata
	 *
	 * @param user
	 *            User object
	 * @param callback
	 *            Callback when completed
	 */
	public void updateBiodata(User user, Callback callback) {
		// This method builds the same six parameters as insertUser. Only the path resource, and
		// therefore the server action, differs.
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserName", user.getName());
		params.put("UserAddress", user.getAddress());
		params.put("UserPhone", user.getPhone());
		params.put("UserPINBB", user.getPinBB());
		params.put("DeviceID", getAndroidId());
		params.put("StoreID", getString(R.string.store_id));

		requestQueue.add(new RestfulJsonRequest(Method.POST,
				getString(R.string.root_url)
						+ getString(R.string.path_update_biodata), params,
				callback, callback));
	}

	/**
	 * Get new product
	 *
	 * @param storeCategoryId
	 *            Store category id
	 * @param startIndex
	 *            Start index
	 * @param search
	 *            Search keyword
	 * @param callback
	 *            Callback when completed
	 */
	public void getProductReady(int storeCategoryId, int startIndex,
			String search, Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("StoreID", getString(R.string.store_id));
		// Integers are turned into text by concatenation with "" because the map holds only
		// strings. For example, 12 becomes "12".
		params.put("StoreCategoryID", storeCategoryId + "");
		// StartIndex is passed through unchanged as a paging offset. The page size is decided by
		// the server, not here.
		params.put("StartIndex", startIndex + "");
		// ProductStatus is the only parameter that differs from getProductPO. Both methods use
		// path_get_product_new, so the server separates ready stock from pre-order items by this
		// value alone.
		params.put("ProductStatus", "Ready");
		params.put("Search", search);

		requestQueue.add(new RestfulJsonRequest(Method.GET,
				getString(R.string.root_url)
						+ getString(R.string.path_get_product_new), params,
				callback, callback));
	}

	/**
	 * Get new product
	 *
	 * @param storeCategoryId
	 *            Store category id
	 * @param startIndex
	 *            Start index
	 * @param search
	 *            Search keyword
	 * @param callback
	 *            Callback when completed
	 */
	public void getProductPO(int storeCategoryId, int startIndex,
			String search, Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("StoreID", getString(R.string.store_id));
		params.put("StoreCategoryID", storeCategoryId + "");
		params.put("StartIndex", startIndex + "");
		// "PO" chooses the pre-order listing. Every other parameter matches getProductReady.
		params.put("ProductStatus", "PO");
		params.put("Search", search);

		requestQueue.add(new RestfulJsonRequest(Method.GET,
				getString(R.string.root_url)
						+ getString(R.string.path_get_product_new), params,
				callback, callback));
	}

	/**
	 * Get product detail
	 *
	 * @param productId
	 *            Product id
	 * @param callback
	 *            Callback when completed
	 */
	public void getProductDetail(int productId, Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ProductID", productId + "");

		requestQueue.add(new RestfulJsonRequest(Method.GET,
				getString(R.string.root_url)
						+ getString(R.string.path_get_product_detail), params,
				callback, callback));
	}

	/**
	 * Insert product order non drop ship
	 *
	 * @param productId
	 *            Product id
	 * @param orderColor
	 *            Order color
	 * @param orderQuantity
	 *            Order quantity
	 * @param clientComment
	 *            Client comment
	 * @param shippingId
	 *            Shipping id
	 * @param callback
	 *            Callback when completed
	 */
	public void insertOrderNonDropShip(int productId, String orderColor,
			int orderQuantity, String clientComment, int shippingId,
			Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("DeviceID", getAndroidId());
		params.put("StoreID", getString(R.string.store_id));
		params.put("ProductID", productId + "");
		params.put("OrderColor", orderColor);
		params.put("OrderQuantity", orderQuantity + "");
		params.put("ClientComment", clientComment);
		// "NON-DS" marks this as a non-drop-ship order line. insertOrderDropship sends "DS" under
		// the same key, along with sender and receiver details.
		params.put("OrderDetailType", "NON-DS");
		params.put("ShippingID", shippingId + "");

		// This order insert is sent as a GET. The HTTP method is part of the contract with the
		// server endpoint, so changing it changes what the server receives.
		requestQueue.add(new RestfulJsonRequest(Method.GET,
				getString(R.string.root_url)
						+ getString(R.string.path_insert_order_nonds), params,
				callback, callback));
	}

	/**
	 * Insert rekap order
	 *
	 * @param productId
	 *            Product id
	 * @param orderColor
	 *            Order color
	 * @param orderQuantity
	 *            Order quantity
	 * @param clientComment
	 *            Client comment
	 * @param callback
	 *            Callback when completed
	 */
	public void insertRekapOrder(int productId, String orderColor,
			int orderQuantity, String clientComment, Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("DeviceID", getAndroidId());
		params.put("StoreID", getString(R.string.store_id));
		params.put("ProductID", productId + "");
		params.put("OrderColor", orderColor);
		params.put("OrderQuantity", orderQuantity + "");
		params.put("ClientComment", clientComment);

		requestQueue.add(new RestfulJsonRequest(Method.POST,
				getString(R.string.root_url)
						+ getString(R.string.path_insert_rekap_order), params,
				callback, callback));
	}

	/**
	 * Insert order detail
	 *
	 * @param orderId
	 *            Order id
	 * @param orderDetailId
	 *            Order detail id
	 * @param shippingId
	 *            Shipping id
	 * @param senderName
	 *            Sender name
	 * @param senderPhone
	 *            Sender phone
	 * @param callback
	 *            Callback when completed
	 */
	public void insertOrderDetail(int orderId, String orderDetailId,
			int shippingId, String senderName, String senderPhone,
			Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("OrderID", orderId + "");
		// orderDetailId is already a String, so appending "" leaves its text unchanged. A null
		// reference becomes the text "null".
		params.put("OrderDetailID", orderDetailId + "");
		// This call uses the key OrderType, not OrderDetailType, and always sends "DS".
		params.put("OrderType", "DS");
		params.put("ShippingID", shippingId + "");
		params.put("SenderName", senderName);
		params.put("SenderPhone", senderPhone);

		requestQueue
				.add(new RestfulJsonRequest(Method.GET, getString(R.string.root_url)
						+ getString(R.string.path_insert_order_detail), params,
						callback, callback));
	}

	/**
	 * Insert order shipping
	 */
	public void insertOrderShipping(String orderDetailId, int shippingId, String senderName, String senderPhone, int tariffId, String shippingAddress, String receiverName, String receiverPhone, Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		// Appending "" here also turns a null orderDetailId into the text "null" instead of
		// storing a null value.
		params.put("OrderDetailID", orderDetailId + "");
		params.put("DeviceID", getAndroidId());
		params.put("StoreID", getString(R.string.store_id));
		params.put("ShippingID", shippingId + "");
		params.put("SenderName", senderName);
		params.put("SenderPhone", senderPhone);
		params.put("ReceiverName", receiverName);
		params.put("ReceiverPhone", receiverPhone);
		// TariffID is expected to come from a tariff chosen earlier, for example one listed by
		// getTarifObject.
		params.put("TariffID", tariffId + "");
		params.put("ShippingAddress", shippingAddress);

		requestQueue.add(new RestfulJsonRequest(Method.POST, getString(R.string.root_url) + getString(R.string.path_insert_order_shipping), params,callback, callback));
	}

	/**
	 * Insert product order drop ship
	 *
	 * @param productId
	 *            Product id
	 * @param orderColor
	 *            Order color
	 * @param orderQuantity
	 *            Order quantity
	 * @param clientComment
	 *            Client comment
	 * @param shippingId
	 *            Shipping id
	 * @param senderName
	 *            Sender name
	 * @param senderPhone
	 *            Sender phone
	 * @param receiverName
	 *            Receiver name
	 * @param receiverPhone
	 *            Receiver phone
	 * @param callback
	 *            Callback when completed
	 */
	public void insertOrderDropship(int productId, String orderColor,
			int orderQuantity, String clientComment, int shippingId,
			String senderName, String senderPhone, String receiverName,
			String receiverPhone, Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("DeviceID", getAndroidId());
		params.put("StoreID", getString(R.string.store_id));
		params.put("ProductID", productId + "");
		params.put("OrderColor", orderColor);
		params.put("OrderQuantity", orderQuantity + "");
		params.put("ClientComment", clientComment);
		// "DS" marks a drop-ship line. The sender and receiver fields below go only with this
		// type.
		params.put("OrderDetailType", "DS");
		params.put("ShippingID", shippingId + "");
		params.put("SenderName", senderName);
		params.put("SenderPhone", senderPhone);
		params.put("ReceiverName", receiverName);
		params.put("ReceiverPhone", receiverPhone);

		requestQueue
				.add(new RestfulJsonRequest(Method.GET, getString(R.string.root_url)
						+ getString(R.string.path_insert_order_ds), params,
						callback, callback));
	}

	/**
	 * Select order header
	 *
	 * @param isPaid
	 *            Whether order is paid
	 * @param startIndex
	 *            Start index
	 * @param callback
	 *            Callback when completed
	 */
	public void selectOrderHeader(boolean isPaid, int startIndex,
			Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("DeviceID", getAndroidId());
		params.put("StoreID", getString(R.string.store_id));
		// The boolean goes to the server as "1" for true and "0" for false.
		params.put("IsPaid", isPaid ? "1" : "0");
		params.put("StartIndex", startIndex + "");

		requestQueue.add(new RestfulJsonRequest(Method.GET, getString(R.string.root_url)
				+ getString(R.string.path_select_order_header), params,
				callback, callback));
	}

	/**
	 * Select order
	 *
	 * @param isPaid
	 *            Whether order is paid
	 * @param startIndex
	 *            Start index
	 * @param callback
	 *            Callback when completed
	 */
	public void selectOrder(boolean isPaid, int startIndex, Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("DeviceID", getAndroidId());
		params.put("StoreID", getString(R.string.store_id));
		// This uses the same "1"/"0" encoding and paging key as selectOrderHeader. Only the
		// endpoint differs.
		params.put("IsPaid", isPaid ? "1" : "0");
		params.put("StartIndex", startIndex + "");

		requestQueue.add(new RestfulJsonRequest(Method.GET, getString(R.string.root_url)
				+ getString(R.string.path_select_order), params, callback,
				callback));
	}

	/**
	 * Select rekap order detail
	 *
	 * @param callback
	 *            Callback when completed
	 */
	public void selectRekapOrderDetail(Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("DeviceID", getAndroidId());
		params.put("StoreID", getString(R.string.store_id));

		requestQueue.add(new RestfulJsonRequest(Method.GET,
				getString(R.string.root_url)
						+ getString(R.string.path_select_rekap_order_detail),
				params, callback, callback));
	}

	/**
	 * Select order detail
	 *
	 * @param orderId
	 *            Order id
	 * @param callback
	 *            Callback when completed
	 */
	public void selectOrderDetail(int orderId, Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("OrderID", orderId + "");

		// This request goes to the group-detail path resource even though the method is named
		// selectOrderDetail.
		requestQueue.add(new RestfulJsonRequest(Method.GET,
				getString(R.string.root_url)
						+ getString(R.string.path_select_order_group_detail),
				params, callback, callback));
	}

	/**
	 * Update order shipping method
	 *
	 * @param orderId
	 *            Order id
	 * @param shippingMethod
	 *            Shipping method
	 * @param callback
	 *            Callback when completed
	 */
	public void updateOrderShippingMethod(int orderId, String shippingMethod,
			Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("OrderID", orderId + "");
		params.put("ShippingMethod", shippingMethod);

		requestQueue.add(new RestfulJsonRequest(Method.GET,
				getString(R.string.root_url)
						+ getString(R.string.path_update_shipping_method),
				params, callback, callback));
	}

	/**
	 * Confirm order
	 *
	 * @param orderId
	 *            Order id
	 * @param transferBank
	 *            Transfer bank
	 * @param transferName
	 *            Transfer name
	 * @param transferDate
	 *            Transfer date
	 * @param transferAmount
	 *            Transfer amount
	 * @param callback
	 *            Callback when completed
	 */
	public void confirmOrder(int orderId, String transferBank,
			String transferName, String transferDate, String transferAmount,
			Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("OrderID", orderId + "");
		params.put("TransferBank", transferBank);
		params.put("TransferName", transferName);
		params.put("TransferDate", transferDate);
		// The transfer date and amount are sent exactly as the caller formats them. This class
		// applies no parsing or validation.
		params.put("TransferAmount", transferAmount);

		requestQueue.add(new RestfulJsonRequest(Method.POST,
				getString(R.string.root_url)
						+ getString(R.string.path_update_confirmation), params,
				callback, callback));
	}

	/**
	 * Insert shipping address
	 */
	public void insertShippingAddress(int cityId, String shippingAddress, String receiverName, String receiverPhone, Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("DeviceID", getAndroidId());
		params.put("StoreID", getString(R.string.store_id));
		params.put("CityID", cityId + "");
		params.put("ShippingAddress", shippingAddress);
		params.put("ReceiverName", receiverName);
		params.put("ReceiverPhone", receiverPhone);

		requestQueue.add(new RestfulJsonRequest(Method.GET, getString(R.string.root_url)
                + getString(R.string.path_insert_shipping_address), params,  callback,
                callback));
	}

	/**
	 * This is the first step of address lookup. It searches cities by free text, and the chosen
	 * city's id feeds getKecamatanObject.
	 */
	public void getCityObject(String search, Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Search", search);

		requestQueue.add(new RestfulJsonRequest(Method.GET,
				getString(R.string.root_url)
						+ getString(R.string.path_get_city), params, callback,
				callback));
	}

	/**
	 * This lists the kecamatan entries for one city id. The chosen entry's id feeds
	 * getTarifObject.
	 */
	public void getKecamatanObject(int cityId, Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("CityID", cityId + "");

		requestQueue.add(new RestfulJsonRequest(Method.GET,
				getString(R.string.root_url)
						+ getString(R.string.path_get_kecamatan), params,
				callback, callback));
	}

	/**
	 * Tariffs depend on the store as well as the kecamatan, so StoreID is sent with this request.
	 */
	public void getTarifObject(int kecamatanId, Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("StoreID", getString(R.string.store_id));
		params.put("KecamatanID", kecamatanId + "");

		requestQueue.add(new RestfulJsonRequest(Method.GET,
				getString(R.string.root_url)
						+ getString(R.string.path_get_tarif), params, callback,
				callback));
	}

	/**
	 * resiId is passed through as given. value goes into the map under an empty-string key.
	 */
	public void getResi(String resiId, String value, Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("StoreID", getString(R.string.store_id));
		params.put("ResiID", resiId);
		params.put("", value);

		requestQueue.add(new RestfulJsonRequest(Method.GET,
				getString(R.string.root_url)
						+ getString(R.string.path_get_resi), params, callback,
				callback));
	}
	
	/**
	 * This request needs only the store id, with no device id, so it works before the user is
	 * verified or activated.
	 */
	public void getStoreContact(Callback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("StoreID", getString(R.string.store_id));

		requestQueue.add(new RestfulJsonRequest(Method.GET,
				getString(R.string.root_url)
						+ getString(R.string.path_get_store_contact), params,  callback,
				callback));
	}
	
	/**
	 * Callback joins Volley's success and error listeners in one type, so each request can pass
	 * the same object for both. One implementation must handle a JSONObject reply and a
	 * VolleyError.
	 */
	public static interface Callback extends Response.Listener<JSONObject>,
			Response.ErrorListener {
	}
}
