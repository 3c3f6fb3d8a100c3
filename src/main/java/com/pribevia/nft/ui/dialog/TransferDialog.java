/*
 * Reads the transfer flag and item details from the arguments built by Factory.create, and sets
 * the title, subtitle, explanation and button text to match. When the transfer may proceed, the
 * same arguments are forwarded unchanged to PassOnActivity.
 */
package com.pribevia.nft.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pribevia.nft.R;
import com.pribevia.nft.databinding.TransferBinding;
import com.pribevia.nft.ui.PassOnActivity;

/**
 * Explains a transfer (转赠). When the item may be transferred, the next button opens PassOnActivity
 * with the item; otherwise it only closes the dialog.
 */
public final class TransferDialog extends DialogFragment {
    /**
     * This is the one shared factory; its constructor is private, so no other instance exists.
     */
    public static final Factory factory = new Factory();

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final TransferBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this.getContext()), R.layout.dialog_transfer, null, false);
        dialog.setContentView(binding.getRoot());

        final Bundle args = requireArguments();
        // A missing flag counts as false, which shows the refusal text.
        final boolean canTransfer = args.getBoolean("can_transfer", false);
        binding.titleText.setText("转赠说明");
        binding.subtitleText.setText(args.getString("product_name") + " " + args.getString("serial_no"));
        binding.descText.setText(canTransfer
            ? "转赠后藏品归接收方所有，不可撤回。下一步请填写接收方的钱包地址和您的支付密码。"
            : "该藏品暂不满足转赠条件，无法转赠。");
        // The button reads 下一步 when transfer is allowed and 我知道了 otherwise, which matches what its
        // click does.
        binding.nextButton.setText(canTransfer ? "下一步" : "我知道了");
        binding.nextButton.setOnClickListener(view -> {
            // The arguments carry the extras PassOnActivity reads: nft_code, cover_url,
            // product_name and serial_no.
            if (canTransfer) {
                // putExtras copies every argument, can_transfer included, into the intent.
                startActivity(new Intent(requireContext(), PassOnActivity.class).putExtras(args));
            }
            // The dialog closes in both cases; when the transfer is allowed, it closes after the
            // activity is started.
            this.dismiss();
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window background is made transparent so that only the inflated layout is drawn.
        this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Each value goes under the key that onCreateDialog and PassOnActivity read; listCoverImg
         * is stored as cover_url.
         */
        public final TransferDialog create(final boolean canTransfer, final String nftCode, final String listCoverImg, final String name, final String serialNo) {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("can_transfer", canTransfer);
            bundle.putString("nft_code", nftCode);
            bundle.putString("cover_url", listCoverImg);
            bundle.putString("product_name", name);
            bundle.putString("serial_no", serialNo);
            final TransferDialog fragment = new TransferDialog();
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
