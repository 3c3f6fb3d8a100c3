/*
 * Renders a certificate page for the CollectionDetailEntity passed in the launching intent under
 * "nft_data". initViews writes the class name, creator, issuer, owner and hash into text views,
 * loads the class details image with Glide, then builds one timeline row per record into
 * liuzhuanContainer. Every lookup is null-guarded, so a missing extra or nested object leaves the
 * matching view with null text instead of crashing.
 */
package com.pribevia.nft.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pribevia.nft.R;
import com.pribevia.nft.base.BaseActivity;
import com.pribevia.nft.databinding.ActivityCertificateBinding;
import com.pribevia.nft.entity.CollectionDetailEntity;
import com.pribevia.nft.entity.NftClass;
import com.pribevia.nft.entity.NftEntity;
import com.pribevia.nft.entity.Records;
import com.pribevia.nft.util.TimeUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class CertificateActivity extends BaseActivity<ActivityCertificateBinding> {

    /**
     * The extra is read on first access rather than at construction, so the intent is only touched
     * once initViews asks for it; later calls return the same object.
     */
    private final Lazy<CollectionDetailEntity> collectionDetail = LazyKt.lazy(new Function0<CollectionDetailEntity>() {
        @Override
        public CollectionDetailEntity invoke() {
            return getIntent().getParcelableExtra("nft_data");
        }
    });

    private CollectionDetailEntity getCollectionDetail() {
        return collectionDetail.getValue();
    }

    public CertificateActivity() {
        super(R.layout.activity_certificate);
    }

    @Override
    public void initViews() {
        CollectionDetailEntity detail = getCollectionDetail();
        // Each step of the chain falls back to null, so the text views and Glide receive null
        // instead of throwing.
        NftEntity nft = detail != null ? detail.getNft() : null;
        NftClass nftClass = nft != null ? nft.getNft_class() : null;
        getBindingView().nftClassName.setText(nftClass != null ? nftClass.getName() : null);
        getBindingView().creatorName.setText(nftClass != null && nftClass.getCreator() != null ? nftClass.getCreator().getTitle() : null);
        getBindingView().issuerName.setText(nftClass != null && nftClass.getIssuer() != null ? nftClass.getIssuer().getTitle() : null);
        getBindingView().ownerName.setText(nft != null && nft.getOwner() != null ? nft.getOwner().getUsername() : null);
        getBindingView().hashCode.setText(nft != null ? nft.getHash_code() : null);

        Glide.with(this)
                .load(nftClass != null ? nftClass.getDetails() : null)
                .into(getBindingView().detailsIcon);

        // Cleared first so running initViews again does not add a second copy of the rows.
        getBindingView().liuzhuanContainer.removeAllViews();
        if (getCollectionDetail() != null && getCollectionDetail().getNft() != null) {
            if (getCollectionDetail().getNft().getRecords() != null) {
                // index is the row's position in the list for the first-row and last-row checks;
                // size() is read again on each pass.
                int index = 0;
                for (Records records: getCollectionDetail().getNft().getRecords()) {
                    // Inflated with attachToRoot false so the container's layout params apply,
                    // then added explicitly below.
                    View view = LayoutInflater.from(this).inflate(R.layout.item_liuzhuan, getBindingView().liuzhuanContainer, false);

                    ((TextView) view.findViewById(R.id.tv_record_title)).setText(records.getTitle());
                    ((TextView) view.findViewById(R.id.tv_record_build_on)).setText(
                            TimeUtils.INSTANCE.formatRelativeTime(records.getBuild_on(), 1)
                    );
                    ((TextView) view.findViewById(R.id.tv_record_tx_code)).setText(records.getTx_code());

                    // first record: hide the line above the timeline dot
                    if (index == 0) {
                        view.findViewById(R.id.view_line_one).setVisibility(View.INVISIBLE);
                    }

                    // last record: hide the line below the timeline dot
                    if (index == getCollectionDetail().getNft().getRecords().size() - 1) {
                        // With three records, row 0 hides its top line, row 2 its bottom line, and
                        // row 1 keeps both; a single record hides both, leaving only the dot.
                        view.findViewById(R.id.view_v_line).setVisibility(View.INVISIBLE);
                    }

                    getBindingView().liuzhuanContainer.addView(view);

                    index ++;
                }

            }
        }
    }
}
