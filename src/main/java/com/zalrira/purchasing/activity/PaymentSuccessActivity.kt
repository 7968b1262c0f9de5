/*
 * Confirmation screen shown after a payment. It plays a scale-up animation on the image. When the
 * user leaves by the back button or the complete view, it posts a pay MessageEvent on the default
 * EventBus before closing. The animator is created in initData and cancelled in onPause and
 * onDestroy.
 */
package com.zalrira.purchasing.activity

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.zalrira.purchasing.R
import com.zalrira.purchasing.base.BaseActivity
import com.zalrira.purchasing.eventbus.MessageEvent
import com.zalrira.purchasing.view.TitleBarView

import org.greenrobot.eventbus.EventBus

class PaymentSuccessActivity : BaseActivity() {
    private var mTitleBarView: TitleBarView? = null
    private var tvComplete: TextView? = null
    public override fun bindView(): View? = null
    public override fun initParams(params: Bundle?) {}
    public override fun bindLayout(): Int {
        return R.layout.activity_pay_success
    }

    public override fun initView(view: View?) {
        mTitleBarView = findViewById(R.id.tb_title)
        tvComplete = findViewById(R.id.tv_complete)
        mImageView = findViewById(R.id.imageView)
    }

    public override fun initData(mContext: Context) {
        startAnim()
        mTitleBarView!!.setTitleText("支付成功")
    }

    private lateinit var valueAnimator: ValueAnimator
    private var mImageView: ImageView? = null
    private fun startAnim() {
        // Scales the image from half size to full over 1.5 s, once. The OvershootInterpolator
        // pushes the value past 1.0 before it settles.
        valueAnimator = ValueAnimator.ofFloat(0.5f, 1.0f)
        valueAnimator.setInterpolator(OvershootInterpolator())
        valueAnimator.setDuration(1500)
        valueAnimator.setRepeatCount(0)
        valueAnimator.setRepeatMode(ValueAnimator.RESTART)
        // Each frame applies the same value to X and Y, so the image keeps its proportions.
        valueAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { valueAnimator ->
            val currentValue = valueAnimator.animatedValue as Float
            mImageView!!.scaleX = currentValue
            mImageView!!.scaleY = currentValue
        })
        valueAnimator.start()
    }

    public override fun setListener() {
        mTitleBarView!!.setBackOnClickListener(this)
        tvComplete!!.setOnClickListener(this)
    }

    override fun onPause() {
        // Stops frame updates once the screen is no longer in front. A cancelled animation leaves
        // the image at its current scale and is not restarted here.
        valueAnimator.cancel()
        super.onPause()
    }

    override fun onDestroy() {
        valueAnimator.cancel()
        super.onDestroy()
    }

    public override fun widgetClick(v: View?) {
        // Both exits post the same event with an empty message. Back goes through onBackPressed,
        // while complete calls finish directly.
        if (v == mTitleBarView!!.back) {
            EventBus.getDefault().post(MessageEvent(MessageEvent.msgCodeType.pay, ""))
            onBackPressed()
        } else if (v == tvComplete) {
            EventBus.getDefault().post(MessageEvent(MessageEvent.msgCodeType.pay, ""))
            finish()
        }
    }
}
