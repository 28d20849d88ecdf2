/*
 * Shows one product, lets the user order a quantity in a chosen colour, and can save the product
 * photo to the device gallery. onCreate reads a Product from the "data" extra only to get its id,
 * then fetches the full product. The response replaces the field and bindDataToView fills every
 * view, so those views stay empty until it arrives. Placing an order uses a separate callback,
 * callbackOrder, so its reply is not parsed as a product by this activity's onResponse. A true
 * "PO" extra hides every ordering control, leaving only viewing and the picture download. Fetch
 * failures go to RetryModule, whose onRetry repeats the product request.
 */
package com.velmetec.wawa;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velmetec.wawa.data.StoreDAO;
import com.velmetec.wawa.model.Address;
import com.velmetec.wawa.model.OrderProductResponse;
import com.velmetec.wawa.model.Product;
import com.velmetec.wawa.util.RetryModule;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailProductActivity extends AppCompatActivity implements StoreWS.Callback, View.OnClickListener, RetryModule.Listener {

    /**
     * An OK result under this code reloads the saved addresses from the local store.
     */
    private static final int REQUEST_SHIPPING = 11;
    private StoreWS storeWS;
    private StoreDAO storeDAO;
    /**
     * Prefix from resources; the product's image path is appended to it to build the Glide URL.
     */
    private String imgRootUrl;
    private Product product;
    private TextView txtPrice, txtWeight, txtJumlahOrder, txtKeterangan, txtDescription, txtMinimumBuy;
    private EditText edtQuantity, edtComment;
    private ImageView imgPhoto;
    private Spinner spinnerColor;
    private Button btnOrder, btnSavePicture;
    private ProgressDialog progressDialog;
    private String sDirectory;
    /**
     * Kept in a field so the scanner callbacks can reach the connection, and so an earlier
     * connection can be closed before a new one is made.
     */
    private MediaScannerConnection conn;
    private RetryModule retryModule;
    /**
     * Handles only the insertRekapOrder reply: it dismisses the progress dialog that placeOrder
     * opened, then reports the outcome.
     */
    private StoreWS.Callback callbackOrder;
    /**
     * Reloaded from StoreDAO on every bind and after an OK result under REQUEST_SHIPPING.
     */
    private ArrayList<Address> addressList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_SHIPPING && resultCode == RESULT_OK)
            addressList = storeDAO.getAddress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_product);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtPrice = (TextView)findViewById(R.id.txtPrice);
        txtWeight = (TextView)findViewById(R.id.txtWeight);
        txtJumlahOrder = (TextView)findViewById(R.id.txtJumlahOrder);
        txtKeterangan = (TextView)findViewById(R.id.txtKeterangan);
        imgPhoto = (ImageView)findViewById(R.id.imgPhoto);
        txtDescription = (TextView)findViewById(R.id.txtDescription);
        txtMinimumBuy = (TextView)findViewById(R.id.txtMinimumBuy);
        spinnerColor = (Spinner)findViewById(R.id.spinnerColor);
        edtQuantity = (EditText)findViewById(R.id.edtQuantity);
        edtComment = (EditText)findViewById(R.id.edtComment);
        btnOrder = (Button)findViewById(R.id.btnOrder);
        btnSavePicture = (Button)findViewById(R.id.btnSavePicture);

        // In "PO" mode the quantity, comment, minimum-buy text and order button are all hidden.
        // The else branch sets them visible explicitly rather than relying on the layout defaults.
        if(getIntent().getBooleanExtra("PO", false)) {
            edtComment.setVisibility(View.GONE);
            edtQuantity.setVisibility(View.GONE);
            txtJumlahOrder.setVisibility(View.GONE);
            txtKeterangan.setVisibility(View.GONE);
            txtMinimumBuy.setVisibility(View.GONE);
            btnOrder.setVisibility(View.GONE);
        } else {
            edtComment.setVisibility(View.VISIBLE);
            edtQuantity.setVisibility(View.VISIBLE);
            txtJumlahOrder.setVisibility(View.VISIBLE);
            txtKeterangan.setVisibility(View.VISIBLE);
            txtMinimumBuy.setVisibility(View.VISIBLE);
            btnOrder.setVisibility(View.VISIBLE);
        }

        btnOrder.setOnClickListener(this);
        btnSavePicture.setOnClickListener(this);

        storeWS = new StoreWS(this);
        storeDAO = new StoreDAO(this);
        retryModule = new RetryModule(findViewById(R.id.layoutRetry), this);

        imgRootUrl = getString(R.string.root_url_image);

        product = (Product)getIntent().getSerializableExtra("data");
        // Only the id of the intent copy is used; the full product comes back in onResponse.
        storeWS.getProductDetail(product.getProductId(), this);

        callbackOrder = new StoreWS.Callback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showGenericError(DetailProductActivity.this);
            }

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    OrderProductResponse orderResponse = new OrderProductResponse(response);
                    // On success the returned product replaces the current one and is rebound, so
                    // the colour list and stock limits reflect the new stock. On failure the
                    // message says the stock was exceeded, and the product is left as it was.
                    if (orderResponse.isSuccess()) {
                        new AlertDialog.Builder(DetailProductActivity.this)
                                .setMessage("Order sudah kami terima. Terima kasih")
                                .setPositiveButton("OK", null).show();

                        product = orderResponse.getProduct();
                        bindDataToView();
                    } else {
                        new AlertDialog.Builder(DetailProductActivity.this)
                                .setMessage("Order anda melebihi stok. Silahkan coba lagi")
                                .setPositiveButton("OK", null).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showError(DetailProductActivity.this, R.string.error_server);
                }
            }
        };
    }

    /**
     * Rebuilds everything from the product, including a fresh spinner adapter over its stock
     * entries, so it can be called again after an order.
     */
    private void bindDataToView() {
        setTitle(product.getProductName());
        txtPrice.setText("IDR " + product.getProductPrice());
        txtDescription.setText(product.getProductDescription());
        txtMinimumBuy.setText("Minimum Pembelian: " + product.getMinimumBuy());
        txtWeight.setText(product.getWeightString());
        Glide.with(this).load(imgRootUrl + product.getProductImage()).crossFade().into(imgPhoto);
        spinnerColor.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, product.getProductStock()));

        addressList = storeDAO.getAddress();

        spinnerColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A colour change clears the quantity, so a number typed for another colour is not
                // kept; the hint shows this colour's stock, for example "Max (12)" for a stock of
                // 12.
                edtQuantity.setText(null);
                edtQuantity.setHint("Max (" + product.getProductStock().get(i).getStock() + ")");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        retryModule.onError();
        ToastUtil.showGenericError(this);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // The whole Product is replaced from the response rather than merged with the intent
            // copy.
            product = new Product(response);
            bindDataToView();
            retryModule.onSuccess();
        } catch (JSONException e) {
            e.printStackTrace();
            retryModule.onError();
            // Unlike a network error, a parse failure both shows the retry state and shows a
            // server-error toast.
            ToastUtil.showError(this, R.string.error_server);
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves both buttons and tells them apart by reference.
        if(view == btnOrder) {
            placeOrder();
        } else if(view == btnSavePicture) {
            savePicture();
        }
    }

    private void savePicture() {
        // No drawable yet means Glide has not set an image, so there is nothing to save; the cast
        // below expects the drawable Glide sets.
        if(imgPhoto.getDrawable() == null) {
            ToastUtil.showText(this, "Silahkan menunggu gambar selesai terlebih dahulu");
            return;
        }
        Bitmap bm = ((GlideBitmapDrawable) imgPhoto.getDrawable().getCurrent()).getBitmap();

        // The name is built as name_description_price. At 127 characters or more, the description
        // is cut to its first 50 characters; a 200-character description keeps 50. The name and
        // price are never shortened.
        String filename = product.getProductName() + "_" + product.getProductDescription() + "_" + product.getProductPrice();
        if(filename.length() >= 127)
            filename = product.getProductName() + "_" + product.getProductDescription().substring(0, Math.min(50, product.getProductDescription().length())) + "_" + product.getProductPrice();

        // Removing slashes keeps the name from creating subfolders, and removing dots leaves the
        // ".jpg" suffix as the only dot.
        filename = filename.replaceAll("\t", "");
        filename = filename.replaceAll("/","");
        filename = filename.replaceAll("\\.","");

        // The file goes under Pictures/<app name> on external storage; the folder is created if it
        // does not exist yet.
        String filePath = Environment.getExternalStorageDirectory() + "/Pictures/" + getString(R.string.app_name) + "/" + filename + ".jpg";
        File folder = new File(Environment.getExternalStorageDirectory() + "/Pictures/" + getString(R.string.app_name));
        if(!folder.exists())
            folder.mkdirs();

        BufferedOutputStream outputStream;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The "_data" column is MediaStore's file path, so the inserted row points at
            // filePath; the bytes are then written through the returned content Uri.
            values.put("_data", filePath);

            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            outputStream = new BufferedOutputStream(getApplicationContext().getContentResolver().openOutputStream(uri));
            // Saved as JPEG at quality 100, and the stream is closed before the success toast.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showGenericError(DetailProductActivity.this);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showGenericError(DetailProductActivity.this);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showGenericError(DetailProductActivity.this);
            return;
        }

        ToastUtil.showText(this, "Gambar berhasil diunduh");
    }

    private void startScan() {
        if (conn != null)
            conn.disconnect();

        conn = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
            public void onMediaScannerConnected() {
                try {
                    conn.scanFile(sDirectory, "image/*");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            public void onScanCompleted(String path, Uri uri) {
                conn.disconnect();
            }

        });
        conn.connect();
    }

    /**
     * The quantity must be non-empty, a whole number that fits an int, at least the minimum buy,
     * and at most the stock of the selected colour.
     */
    private boolean validateData() {
        // trim makes a field with only spaces count as empty.
        if(edtQuantity.getText().toString().trim().isEmpty()) {
            ToastUtil.showText(this, "Jumlah order harus diisi");
            return false;
        }

        int quantity;
        try {
            quantity = Integer.parseInt(edtQuantity.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtil.showText(this, "Jumlah order tidak valid");
            return false;
        }
        // With a minimum of 5 and a stock of 10, "3" fails here, "11" fails the stock check below,
        // and "7" passes; "abc" was already rejected by the parse.
        if(quantity < product.getMinimumBuy()) {
            ToastUtil.showText(this, "Minimum pembelian " + product.getMinimumBuy() + " buah");
            return false;
        }

        // The stock limit comes from the spinner's current position, so it is the selected
        // colour's stock.
        int stock = product.getProductStock().get(spinnerColor.getSelectedItemPosition()).getStock();
        if(quantity > stock) {
            ToastUtil.showText(this, "Maksimum pembelian " + stock + " buah");
            return false;
        }

        return true;
    }

    private void placeOrder() {
        if(!validateData())
            return;

        String color = product.getProductStock().get(spinnerColor.getSelectedItemPosition()).getColor();
        // Parsed again here; validateData has already checked that it parses and is in range.
        int quantity = Integer.parseInt(edtQuantity.getText().toString().trim());

        String comment = edtComment.getText().toString().trim();
        // An empty comment is sent as "-".
        if(comment.isEmpty())
            comment = "-";

        // The dialog cannot be cancelled and stays up until callbackOrder dismisses it on either
        // outcome.
        progressDialog = ProgressDialog.show(this, null, "Mengunggah order anda. Silahkan tunggu", true, false);
        storeWS.insertRekapOrder(product.getProductId(), color, quantity, comment, callbackOrder);
    }

    @Override
    public void onRetry() {
        // Repeats the same product request that onCreate made.
        storeWS.getProductDetail(product.getProductId(), this);
    }
}
