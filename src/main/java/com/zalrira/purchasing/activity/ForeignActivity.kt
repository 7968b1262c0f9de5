/*
 * Shows the signed-in user's external account details. initData reads the user code from
 * MyApp.m_User, shows a loading dialog and requests the info through GetExternalRtf on an IO
 * thread. The result is handled on the main thread: on success it fills two text views, otherwise
 * it shows a toast with the server message. The dialog is dismissed in every case, including on
 * error.
 */
package com.zalrira.purchasing.activity

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.zalrira.purchasing.R
import com.zalrira.purchasing.base.BaseActivity
import com.zalrira.purchasing.base.BaseNetBean
import com.zalrira.purchasing.bean.login.ResultExternalBean
import com.zalrira.purchasing.retroflt.AndroidScheduler
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider
import com.zalrira.purchasing.retroflt.account.GetExternalRtf
import com.zalrira.purchasing.utils.ToastUtil
import com.zalrira.purchasing.view.TitleBarView
import com.zalrira.purchasing.view.dialog.ShowLoadingDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ForeignActivity : BaseActivity() {
    private var tbTitle: TitleBarView? = null
    private var tvCustomerID: TextView? = null
    private var textView: TextView? = null
    private var tvValid: TextView? = null
    private var externalBean: ResultExternalBean? = null
    private var UserCode: String? = null
    private var dialog: Dialog? = null

    override fun setListener() {
        tbTitle?.setBackOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })
    }

    override fun initView(view: View?) {
        tbTitle = findViewById<View>(R.id.tb_title) as TitleBarView
        tvCustomerID = findViewById<View>(R.id.tvCustomerID) as TextView
        textView = findViewById<View>(R.id.textView) as TextView
        tvValid = findViewById<View>(R.id.tvValid) as TextView
    }

    override fun initData(mContext: Context?) {
        tbTitle!!.setTitleText("对外账号信息")
        // This is null when there is no user object, and the empty check below then shows a toast.
        UserCode = MyApp.m_User?.userCode
        if (TextUtils.isEmpty(UserCode)) ToastUtil.show(this, "账户未登录")


        // Kept in a field so that both the success and the error callbacks can dismiss it.
        dialog = ShowLoadingDialog.getInstance().loadingDialog(this, "加载中", 2)
        dialog?.show()
        BaseRetrofitProvider.getInstance().create(GetExternalRtf::class.java)
                .GetExternalInfo(UserCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(object : Observer<BaseNetBean<ResultExternalBean>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // On failure only the exception message is shown, and the views keep their
                    // layout text.
                    override fun onError(e: Throwable) {
                        ToastUtil.show(this@ForeignActivity, e.message)
                        dialog?.dismiss()
                    }

                    override fun onComplete() {}
                    override fun onNext(result: BaseNetBean<ResultExternalBean>) {
                        // Success needs both status 200 and a non-null Data. Any other status, or
                        // 200 with no Data, falls through to the toast with result.Msg.
                        if (result.status == 200 && result.Data != null) {
                            externalBean = result.Data
                            val bean = externalBean
                            if (bean != null) {
                                // UserKey goes to the customer ID view and UserCode to tvValid;
                                // textView is not written here.
                                tvCustomerID!!.text = bean.UserKey
                                tvValid!!.text = bean.UserCode
                            }
                        } else {
                            ToastUtil.show(this@ForeignActivity, result.Msg)
                        }
                        dialog?.dismiss()
                    }
                })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_foreign
    }

    override fun bindView(): View? {
        return null
    }

    override fun initParams(params: Bundle?) {}

    override fun widgetClick(v: View?) {}
}
