/*
 * Lets the user pick a province, city and district from three chained wheels and hands the chosen
 * names to a listener on confirm. Loaded provinces fill the first wheel. Each province choice
 * reloads the city wheel, each city choice reloads the district wheel, and every choice writes its
 * name into a shared three-slot array. Showing the popup dims the activity window to half opacity,
 * and any dismissal restores it.
 */
package com.zalrira.purchasing.view.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.bean.popup.Option;
import com.zalrira.purchasing.utils.CityUtils;
import com.zalrira.purchasing.utils.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择Popup框
 */
public class SelectCityPopup implements View.OnClickListener {

    private final Activity mContext;
    /**
     * Slot 0 holds the province name, slot 1 the city and slot 2 the district; a slot whose wheel
     * never reported a choice stays null.
     */
    private final String[] selectCityNames = new String[3];
    private final PopupWindow popupWindow;
    private TextView tvPopupAddressConfirm;
    private WheelView mwvProvince, mwvCity, mwvDistrict;
    private OnChoiceListener mListener;

    public interface OnChoiceListener {
        /**
         * Receives the String[3] of names, typed as Object.
         */
        void onSelected(Object names);
    }

    public SelectCityPopup(Activity context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_address, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1.0f));
        initViews(view);
        setData();
    }

    public void setOnChoiceCallback(OnChoiceListener callback) {
        this.mListener = callback;
    }

    private void initViews(View view) {
        tvPopupAddressConfirm = (TextView) view.findViewById(R.id.tv_popup_address_confirm);
        mwvProvince = (WheelView) view.findViewById(R.id.wv_province);
        mwvCity = (WheelView) view.findViewById(R.id.wv_city);
        mwvDistrict = (WheelView) view.findViewById(R.id.wv_district);
        tvPopupAddressConfirm.setOnClickListener(this);
    }

    /**
     * Only the province wheel gets items here; the city and district wheels are filled from
     * MyOnWheelViewListener as the wheel above them changes.
     */
    private void setData() {
        mwvProvince.setOffset(1);
        List<Option> provinces = CityUtils.getProvinces(mContext);
        mwvProvince.setItems(provinces);
        mwvProvince.setOnWheelViewListener(new MyOnWheelViewListener(1));
        mwvCity.setOffset(1);
        mwvCity.setOnWheelViewListener(new MyOnWheelViewListener(2));
        mwvDistrict.setOffset(1);
        mwvDistrict.setOnWheelViewListener(new MyOnWheelViewListener(3));
        mwvProvince.setSelection(0);
    }

    public void show(View view) {
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        setWindowAlpha(0.5f);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tvPopupAddressConfirm)) {
            if (mListener != null) {
                // Passes the array itself, not a copy, so the listener sees the names as they
                // stand at confirm time.
                mListener.onSelected(selectCityNames);
            }
            popupWindow.dismiss();
        }
    }

    /**
     * mType is 1, 2 or 3 for the province, city and district wheel, and it selects the array slot
     * mType - 1.
     */
    class MyOnWheelViewListener extends WheelView.OnWheelViewListener {
        private final int mType;

        MyOnWheelViewListener(int type) {
            this.mType = type;
        }

        @Override
        public void onSelected(Option option) {
            // Options with an empty id are ignored and leave the stored name unchanged.
            if (TextUtils.isEmpty(option.getId())) {
                return;
            }

            selectCityNames[mType - 1] = option.getName();
            // A province choice loads its cities and resets the city wheel to the first entry; a
            // district choice only records its name.
            if (mType == 1) {
                // 省
                List<Option> cities = CityUtils.getCities(mContext, option.getId());
                mwvCity.setItems(cities);
                mwvCity.setSelection(0);
            } else if (mType == 2) {
                // 市
                List<Option> county = CityUtils.getCounty(mContext, option.getId());
                // A city with no counties gets a single district entry carrying the city's own
                // name with id "0", e.g. picking city X leaves a district wheel holding just X.
                // selectCityNames[1] already holds that city name because it was written just
                // above.
                if (county == null || county.size() <= 0) {
                    // 空县
                    if (county == null) {
                        county = new ArrayList<>();
                    }
                    String cityName = selectCityNames[1];
                    county.add(new Option("0", cityName));
                    mwvDistrict.setItems(county);
                    mwvDistrict.setSelection(0);
                } else {
                    mwvDistrict.setItems(county);
                    mwvDistrict.setSelection(0);
                }
            }
        }
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }
}
