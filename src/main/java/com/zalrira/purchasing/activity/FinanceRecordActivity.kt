/*
 * Shows the financial records screen: a title bar above a tab strip that is bound to a non-swipe
 * pager, whose pages come from FinanceFragAdapter. initView looks up the views, initData wires the
 * pager and the tabs, and widgetClick handles the title bar's back button.
 */
package com.zalrira.purchasing.activity

import android.content.Context
import android.os.Bundle
import android.view.View

import com.zalrira.purchasing.R
import com.zalrira.purchasing.adapter.finance.FinanceFragAdapter
import com.zalrira.purchasing.base.BaseActivity
import com.zalrira.purchasing.view.TitleBarView
import com.zalrira.purchasing.view.viewpager.NoScrollViewPager
import com.google.android.material.tabs.TabLayout

class FinanceRecordActivity : BaseActivity() {
    private var tbTitle: TitleBarView? = null
    private var tbFinance: TabLayout? = null
    private var vp: NoScrollViewPager? = null
    public override fun widgetClick(v: View?) {
        when (v) {
            tbTitle!!.back -> onBackPressed()
        }
    }

    public override fun setListener() {
        tbTitle!!.setBackOnClickListener(this)

    }

    /**
     * Needs a non-null root view, because all three views are read from it and not from the
     * activity.
     */
    public override fun initView(view: View?) {
        tbTitle = view!!.findViewById(R.id.tb_title)
        tbFinance = view.findViewById(R.id.tl_fragment_finance_record)
        vp = view.findViewById(R.id.vp_fragment_finance_record)
        tbTitle!!.setTitleText(getString(R.string.item_mine_financial_records))
    }

    public override fun initData(mContext: Context?) {
        val adapter = FinanceFragAdapter(supportFragmentManager, this)
        vp!!.adapter = adapter
        // Runs after the adapter is set, so the tabs take their count and titles from the
        // adapter's pages.
        tbFinance!!.setupWithViewPager(vp)
        // Keeps up to two pages on each side of the current one alive instead of recreating them.
        vp!!.offscreenPageLimit = 2
    }

    public override fun initParams(params: Bundle?) {
    }

    public override fun bindView(): View? = null
    public override fun bindLayout(): Int = R.layout.activity_financial_record

}
