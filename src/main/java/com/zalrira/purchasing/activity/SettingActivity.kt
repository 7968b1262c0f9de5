/*
 * Builds the settings screen: setListener attaches the title bar and item views to the shared
 * widgetClick handler and fills in the version label. widgetClick sends taps to the password
 * change screen, logout or the foreign account screen. The version row skips that handler and
 * calls playGoogle, which tries the store app, then a browser, then a toast.
 */
package com.zalrira.purchasing.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.zalrira.purchasing.R
import com.zalrira.purchasing.base.BaseActivity
import com.zalrira.purchasing.utils.AccountUtil
import com.zalrira.purchasing.utils.LoggerUtils
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {
    override fun initData(mContext: Context?) {

    }

    override fun initParams(params: Bundle) {
    }

    override fun bindLayout(): Int = R.layout.activity_setting

    override fun bindView(): View? = null

    override fun initView(view: View) {
    }

    override fun setListener() {
        tvChangePwb.setOnClickListener(this)
        mbLoginOut.setOnClickListener(this)
        mTitleBarView.setBackOnClickListener(this)
        liVersionCode.setOnClickListener(this)
        tvStock.setOnClickListener(this)
        tvForeignMsg.setOnClickListener(this)
        mTitleBarView.setTitleText(getString(R.string.item_mine_set))

        tvVersionCode.isEnabled = true
        // Joins version name and code with a dot, so name "1.2" with code 5 shows "1.2.5".
        tvVersionCode.text = (AccountUtil.getAppVersionName(this) + "." + AccountUtil.getVersioncode(this))
        // Replaces the listener set on liVersionCode above, so taps on that row reach playGoogle,
        // not widgetClick.
        liVersionCode.setOnClickListener {
            playGoogle(this)
        }
    }

    override fun widgetClick(v: View) {
        when (v) {
            mTitleBarView.back -> onBackPressed()
            //修改密码
            tvChangePwb -> if (MyApp.m_User == null || AccountUtil.getIsLogin() == false) {
                showToast(getString(R.string.please_login))
            } else {
                startActivity(ChangepwbActivity::class.java)

            }
            //退出登录
            mbLoginOut -> {
                onBackPressed()
                // Clears the stored account before MainActivity is started with close_type -1.
                AccountUtil.clearAccount()
                startActivity(Intent(this, MainActivity::class.java).putExtra("close_type", -1))
                finish()
            }

            //外汇账号
            tvForeignMsg -> {
                startActivity(Intent(this,ForeignActivity::class.java))
            }
        }
    }
//        打开谷歌商店中本应用的详情页
        private fun playGoogle(context: Context) {
            try {
                val marketIntent = Intent(Intent.ACTION_VIEW)
                marketIntent.data = Uri.parse("market://details?id=" + packageName)
                // Limits the intent to that package, so no other app handles the market link.
                marketIntent.setPackage("com.android.vending")
                // A null result means no installed activity matches, which selects the browser
                // fallback.
                if (marketIntent.resolveActivity(context.packageManager) !== null) {
                    // if market app is available
                    context.startActivity(marketIntent)
                } else {
                    // otherwise open it in the browser
                    val webIntent = Intent(Intent.ACTION_VIEW)
                    webIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                    if (webIntent.resolveActivity(context.packageManager) !== null) {
                        // if a browser is available
                        context.startActivity(webIntent)
                    } else {
                        // nothing can handle the intent
                        showToast(getString(R.string.google_des))
                    }
                }
            } catch (anfe: ActivityNotFoundException) {
                // The exception is only logged; the user sees no message.
                LoggerUtils.e("GoogleMarket Intent not found")
            }
        }



}
