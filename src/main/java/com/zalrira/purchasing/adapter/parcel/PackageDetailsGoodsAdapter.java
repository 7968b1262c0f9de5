/*
 * Binds the goods of a package's details to recycler rows, one row per item showing its name,
 * brand and count. The adapter only supplies the row layout and a holder. The holder looks up its
 * three text views in initView and fills them in setData.
 */
package com.zalrira.purchasing.adapter.parcel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseRVAdapter;
import com.zalrira.purchasing.base.BaseViewHolder;
import com.zalrira.purchasing.bean.parcel.PackageDetailsBean;

import java.util.List;

public class PackageDetailsGoodsAdapter extends BaseRVAdapter<PackageDetailsBean.GoodsDetailsBean> {
    public PackageDetailsGoodsAdapter(List<PackageDetailsBean.GoodsDetailsBean> data) {
        super(data);
    }
    
    @Override
    protected BaseViewHolder setViewHolder(View itemView) {
        return new PackageDetailsGoodsViewHolder(itemView);
    }
    
    @Override
    protected int setResourcesId() {
        return R.layout.item_package_details_goods;
    }
    
    static class PackageDetailsGoodsViewHolder extends BaseViewHolder<PackageDetailsBean.GoodsDetailsBean> {
        private TextView tvPackageGoodsName;
        private TextView tvPackageGoodsBrand;
        private TextView tvPackageGoodsCount;
        
        PackageDetailsGoodsViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        
        @Override
        protected void initView(@NonNull View itemView) {
            tvPackageGoodsName = itemView.findViewById(R.id.tv_package_goods_name);
            tvPackageGoodsBrand = itemView.findViewById(R.id.tv_package_goods_brand);
            tvPackageGoodsCount = itemView.findViewById(R.id.tv_package_goods_count);
        }
        
        @Override
        public void setData(PackageDetailsBean.GoodsDetailsBean item) {
            // A null item writes nothing, so a reused row keeps the texts of the item it showed
            // before.
            if (item != null) {
                tvPackageGoodsName.setText(item.getName());
                tvPackageGoodsBrand.setText(item.getBrand());
                // The count is turned into a String first, because TextView.setText with an int
                // would treat it as a string resource id.
                tvPackageGoodsCount.setText("" + item.getCount());
            }
        }
    }
}
