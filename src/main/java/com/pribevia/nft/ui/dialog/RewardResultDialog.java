/*
 * Shows a result dialog whose image and headline depend on a boolean reward flag, with an optional
 * subtitle; both values come from the fragment's arguments. The factory writes them under the keys
 * reward_status and sub_title. The lazy readers fetch them under the same keys the first time
 * onCreateDialog uses them, so the keys must stay identical in both places.
 */
package com.pribevia.nft.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pribevia.nft.R;
import com.pribevia.nft.databinding.DialogRewardResultBinding;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class RewardResultDialog extends DialogFragment {
    public static final RewardResultDialogFactory factory = new RewardResultDialogFactory();

    /**
     * Read once and then cached; a missing flag counts as false, and requireArguments throws if
     * the fragment was created without arguments.
     */
    private final Lazy rewardStatusLazy = LazyKt.lazy(() -> {
        return requireArguments().getBoolean("reward_status", false); // 奖励状态（true：中奖；false：未中奖）
    });

    private final Lazy subTitleLazy = LazyKt.lazy(() -> {
        return requireArguments().getString("sub_title"); // 副标题
    });

    private DialogRewardResultBinding binding;

    private boolean getRewardStatus() {
        return
            (Boolean) this.rewardStatusLazy.getValue();
    }

    private String getSubTitle() {
        return
            (String) this.subTitleLazy.getValue();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        this.binding = DataBindingUtil.inflate(LayoutInflater.from(this.getContext()), R.layout.dialog_reward_result, null, false);

        dialog.setContentView(this.binding.getRoot());

        // A null or empty subtitle hides the text view with GONE so it takes no space; any other
        // value makes it visible and sets its text.
        if (getSubTitle() == null || getSubTitle().length() == 0) {
            this.binding.tvSubTitle.setVisibility(View.GONE);
        } else {
            this.binding.tvSubTitle.setVisibility(View.VISIBLE);
            this.binding.tvSubTitle.setText(getSubTitle());
        }

        if (this.getRewardStatus()) {
            this.binding.ivReward.setImageResource(R.mipmap.ic_reward_yes);
            this.binding.tvRewardResult.setText("恭喜您 中奖了");
        } else {
            this.binding.ivReward.setImageResource(R.mipmap.ic_reward_no);
            this.binding.tvRewardResult.setText("很遗憾 未中奖");
        }

        this.binding.btnClose.setOnClickListener(view -> {
            this.dismiss();
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The transparent window background is set in onStart, when the dialog's window exists, so
        // only the inflated layout is drawn.
        this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public static final class RewardResultDialogFactory {
        private RewardResultDialogFactory() {
        }

        /**
         * Both values go into a new argument bundle; a null sub_title is stored as null and later
         * hides the subtitle line.
         */
        public final RewardResultDialog newInstance(
            final boolean reward_status,
            final String sub_title) {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("reward_status", reward_status);
            bundle.putString("sub_title", sub_title);
            final RewardResultDialog fragment = new RewardResultDialog();
            fragment.setArguments(bundle);

            return fragment;
        }
    }
}
