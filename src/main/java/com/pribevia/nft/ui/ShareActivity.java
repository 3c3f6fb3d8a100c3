/*
 * Builds a shareable card from intent extras. Product name, creator, owner name and number are
 * shown as text, a cover image is loaded from img_url, and a 135 by 135 QR code encodes link_url.
 * Each extra is read lazily through its own Lazy and private getter, so the intent is first read
 * inside initViews. Tapping save captures saveBodyLayout as a bitmap, inserts it into the device
 * image store and reports the result.
 */
package com.pribevia.nft.ui;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.pribevia.nft.R;
import com.pribevia.nft.databinding.AbstractSaveCardBinding;
import com.pribevia.nft.base.BaseActivity;
import com.pribevia.nft.util.QrCodeUtils;
import com.pribevia.nft.util.ViewScreenshot;
import com.pribevia.nft.util.ToastUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ShareActivity extends BaseActivity<AbstractSaveCardBinding> {
    public ShareActivity() {
        super(R.layout.activity_share);
    }

    /**
     * These are raw Lazy fields holding Object values, and the getters below cast each one to
     * String. getStringExtra yields null when an extra is absent, so any of these may be null.
     */
    private final Lazy imgUrl = LazyKt.lazy(() -> getIntent().getStringExtra("img_url"));
    private final Lazy linkUrl = LazyKt.lazy(() -> getIntent().getStringExtra("link_url"));
    private final Lazy number = LazyKt.lazy(() -> getIntent().getStringExtra("number"));
    private final Lazy ownerName = LazyKt.lazy(() -> getIntent().getStringExtra("owner_name"));
    private final Lazy creator = LazyKt.lazy(() -> getIntent().getStringExtra("tv_creator"));
    private final Lazy productName = LazyKt.lazy(() -> getIntent().getStringExtra("tv_product_name"));

    @Override
    public void initViews() {
        getBindingView().productNameText.setText(getProductName());
        getBindingView().creatorText.setText(getCreator());
        Glide.with(this).asBitmap().load(getImgUrl()).into(getBindingView().coverImage);
        getBindingView().ownerNameText.setText(getOwnerName());
        getBindingView().numberText.setText(getNumber());
        // The QR bitmap is generated synchronously on this call at a fixed 135 by 135, whatever
        // size qrImage is laid out at.
        Bitmap bitmap = QrCodeUtils.INSTANCE.createQrCode(getLinkUrl(), 135, 135);
        getBindingView().qrImage.setImageBitmap(bitmap);
        getBindingView().saveText.setOnClickListener(v -> {
            // render the share card into an image and store it in the gallery
            Bitmap bmp = ViewScreenshot.INSTANCE.captureView(getBindingView().saveBodyLayout, 0);
            // insertImage returns the new image's content URI as a string, or null if the insert
            // fails; that null check picks the toast text. The title and description are fixed, so
            // every save uses the same names.
            String saved = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "shareicon", "shareOrderImage");
            ToastUtils.INSTANCE.show(saved != null ? "图片已保存到本地" : "保存失败", android.widget.Toast.LENGTH_SHORT);
        });
    }

    private String getProductName() {
        return (String) productName.getValue();
    }

    private String getCreator() {
        return (String) creator.getValue();
    }

    private String getImgUrl() {
        return (String) imgUrl.getValue();
    }

    private String getOwnerName() {
        return (String)ownerName.getValue();
    }

    private String getNumber() {
        return (String)number.getValue();
    }

    private String getLinkUrl() {
        return (String) linkUrl.getValue();
    }
}
