/*
 * Builds the poster inside a dialog and fills it from the four arguments that create sets. The
 * save button turns the poster's rendered view into a bitmap, writes it to a cache file and hands
 * that file to ImageSaver; a write error ends with a toast instead.
 */
package com.pribevia.nft.ui.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.pribevia.nft.R;
import com.pribevia.nft.databinding.DialogShareProductBinding;
import com.pribevia.nft.databinding.SharePosterBinding;
import com.pribevia.nft.util.ImageSaver;
import com.pribevia.nft.util.QrCodeUtils;
import com.pribevia.nft.util.ToastUtils;
import com.pribevia.nft.util.ViewScreenshot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Share poster of a product: cover, title, creator and a QR code of the share link. Saving stores
 * the rendered poster in the gallery.
 */
public final class ShareDialog extends DialogFragment {

    /**
     * The values are kept in the arguments so onCreateDialog can read them again after the
     * fragment is recreated.
     */
    public static ShareDialog create(final String link, final String coverUrl, final String title, final String creator) {
        final Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("cover_url", coverUrl);
        bundle.putString("title", title);
        bundle.putString("creator", creator);
        final ShareDialog fragment = new ShareDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final LayoutInflater inflater = LayoutInflater.from(this.getContext());
        final DialogShareProductBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_share_product, null, false);
        // The poster is inflated with flPoster as the parent for its layout parameters but is not
        // attached; the next line adds it by hand.
        final SharePosterBinding poster = DataBindingUtil.inflate(inflater, R.layout.activity_share_product, binding.flPoster, false);
        binding.flPoster.addView(poster.getRoot());
        dialog.setContentView(binding.getRoot());

        final Bundle args = requireArguments();
        Glide.with(this).load(args.getString("cover_url")).into(poster.ivCoverImg);
        poster.tvShareTitle.setText(args.getString("title"));
        poster.tvShareCreator.setText(args.getString("creator"));
        // The QR image encodes the share link at 135 by 135, as on the collection share card.
        poster.ivQr.setImageBitmap(QrCodeUtils.INSTANCE.createQrCode(args.getString("link"), 135, 135));

        binding.ivClose.setOnClickListener(view -> this.dismiss());
        binding.tvSave.setOnClickListener(view -> savePoster(poster));
        return dialog;
    }

    /**
     * Renders the poster into a JPEG in the cache folder, then copies that file into the gallery.
     */
    private void savePoster(final SharePosterBinding poster) {
        // The capture covers only the poster's own root, so the close and save controls of the
        // outer dialog layout are not in the image.
        final Bitmap bitmap = ViewScreenshot.INSTANCE.captureView(poster.getRoot(), 0);
        // Because the file name is fixed, each save overwrites the previous cached file.
        final File file = new File(requireContext().getCacheDir(), "share_poster.jpeg");
        // try-with-resources closes the stream before the gallery copy runs, so the copy reads a
        // finished file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (final IOException e) {
            ToastUtils.INSTANCE.show("保存失败", Toast.LENGTH_SHORT);
            return;
        }
        ImageSaver.INSTANCE.saveImageToGallery(requireContext(), file);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window background is made transparent so that only the inflated layout is drawn.
        this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
