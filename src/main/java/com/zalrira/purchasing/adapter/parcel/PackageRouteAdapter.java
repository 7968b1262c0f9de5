/*
 * Binds route entries to timeline rows: each row's description and date come from a RoutesBean,
 * and its connecting lines and dot colour are derived from the bean's flags. BaseRVAdapter
 * inflates item_package_route and asks setViewHolder for a RouteViewHolder, whose initView runs
 * from the BaseViewHolder constructor before setData is called on each bind.
 */
package com.zalrira.purchasing.adapter.parcel;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseRVAdapter;
import com.zalrira.purchasing.base.BaseViewHolder;
import com.zalrira.purchasing.bean.parcel.RoutesBean;

import java.util.List;

/**
 * 物流轨迹列表适配器：每行是时间轴上的一个节点，上下连线由 isTop / isBottom 决定，
 * isEnabled 的节点（每组第一条）高亮显示。
 */
public class PackageRouteAdapter extends BaseRVAdapter<RoutesBean> {

    public PackageRouteAdapter(List<RoutesBean> list) {
        super(list);
    }

    @Override
    protected BaseViewHolder setViewHolder(View itemView) {
        return new RouteViewHolder(itemView);
    }

    @Override
    protected int setResourcesId() {
        return R.layout.item_package_route;
    }

    private static class RouteViewHolder extends BaseViewHolder<RoutesBean> {
        private View vTopLine;
        private View vDot;
        private View vBottomLine;
        private TextView tvRouteDesc;
        private TextView tvRouteDate;

        RouteViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            vTopLine = itemView.findViewById(R.id.v_route_top_line);
            vDot = itemView.findViewById(R.id.v_route_dot);
            vBottomLine = itemView.findViewById(R.id.v_route_bottom_line);
            tvRouteDesc = itemView.findViewById(R.id.tv_route_desc);
            tvRouteDate = itemView.findViewById(R.id.tv_route_date);
        }

        @Override
        public void setData(RoutesBean bean) {
            // A null entry leaves the row showing whatever a recycled view last held.
            if (bean == null) {
                return;
            }
            tvRouteDesc.setText(bean.getRouteDesc());
            tvRouteDate.setText(bean.getRouteDate());
            // INVISIBLE rather than GONE, so the dot stays at the same height in every row.
            vTopLine.setVisibility(bean.isTop() ? View.VISIBLE : View.INVISIBLE);
            vBottomLine.setVisibility(bean.isBottom() ? View.VISIBLE : View.INVISIBLE);

            // Enabled entries use theme red for the dot and black for the text; the others use
            // light gray for both.
            int color = ContextCompat.getColor(itemView.getContext(),
                    bean.isEnabled() ? R.color.theme_red : R.color.light_black_gray);
            // A new oval drawable is built on each bind, so rows never share one drawable instance
            // and setting one row's colour cannot change another.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            vDot.setBackground(dot);
            tvRouteDesc.setTextColor(ContextCompat.getColor(itemView.getContext(),
                    bean.isEnabled() ? R.color.black : R.color.light_black_gray));
        }
    }
}
