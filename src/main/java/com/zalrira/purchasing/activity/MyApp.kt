/*
 * Sets up process-wide state when the app starts: a logged-out default user, the logger, the
 * assets database and three parallel region lists parsed from province.json. Static fields in the
 * companion hold the current user and member info for other screens, and instance points to this
 * object once onCreate has run. It also owns a lazily created list of network listeners and starts
 * LoginService with an action code.
 */
package com.zalrira.purchasing.activity

import android.app.Application
import android.content.Intent
import android.os.StrictMode

import androidx.collection.ArrayMap
import androidx.multidex.MultiDex

import com.zalrira.purchasing.bean.login.GetMemberInfoBean
import com.zalrira.purchasing.bean.login.UserBean
import com.zalrira.purchasing.db.AssetsDatabaseManager
import com.zalrira.purchasing.db.DBCipherManager
import com.zalrira.purchasing.listener.OnNetworkListener
import com.zalrira.purchasing.service.LoginService
import com.zalrira.purchasing.utils.GsonQuickUtil
import com.zalrira.purchasing.utils.LoggerUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class MyApp : Application() {
    val options1Items = ArrayList<String>()
    val options2Items = ArrayList<List<String>>()
    val options3Items = ArrayList<List<List<String>>>()
    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        // init runs first, so instance and a logged-out m_User exist before the later setup steps
        // run.
        init()
        initLogger()
        initJsonData()
        DBCipherManager.getInstance(this)//提前在主线程初始化数据库
    }

    private var service: Intent? = null
    private fun init() {
        instance = this

        m_User = UserBean()
        m_User!!.setLoginState(false)
        val builder: StrictMode.VmPolicy.Builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()

        AssetsDatabaseManager.initManager(this) //管理类初始
    }

    private fun initLogger() {
        val formatStrategy: FormatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // Whether to show thread info or not
                .methodCount(2)         // How many method line to show
                .methodOffset(7)        // Hides internal method calls up to offset
                .tag(LogTag)   // Global tag for every log
                .build()
        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
    }

    fun clearNetListeners() {
        netWorkListeners!!.clear()
    }

    /**
     * One Intent is reused across calls. The old ServiceAction extra is removed before the new
     * action is put, so each startService carries only the latest code.
     */
    fun startLoginService(action: Int) {
        if (service == null) {
            service = Intent(this, LoginService::class.java)
        } else {
            service!!.removeExtra("ServiceAction")
        }
        service!!.putExtra("ServiceAction", action)
        startService(service)
    }

    var netWorkListeners: MutableList<OnNetworkListener>? = null
        get() {
            // The list is created on first read, so clearNetListeners and other callers never get
            // null.
            if (field == null) field = ArrayList()
            return field
        }

    companion object {
        private const val LogTag = "qt-ex"
        @JvmField
        var m_GetMemberInfoBean: GetMemberInfoBean? = null
        @JvmField
        var m_User: UserBean? = null
        @JvmField
        var m_MemberInfoBean: GetMemberInfoBean? = null
        var instance: MyApp? = null

        /**
         * 设置默认的Creator
         */
        init {
            // Runs once, when the companion is initialized, so every SmartRefreshLayout created
            // afterwards gets a ClassicsHeader and a ClassicsFooter by default.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator { context, _ ->
                ClassicsHeader(context)
            })
            SmartRefreshLayout.setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator { context, _ ->
                ClassicsFooter(
                    context
                )
            })
        }
    }

    /**
     * 解析数据
     */
    private fun initJsonData() {
        val JsonData = GsonQuickUtil.getJson(this, "province.json")//获取assets目录下的json文件数据

        LoggerUtils.e("json:$JsonData")
        // If the file cannot be read, JsonData is null and all three lists stay empty.
        if (JsonData != null) {
            // The JSON is an object of provinces; each province is an object of cities, and each
            // city maps to an array of area names.
            val jsonBean: ArrayMap<String, ArrayMap<String, ArrayList<String>>> = Gson().fromJson(JsonData, object : TypeToken<ArrayMap<String, ArrayMap<String, ArrayList<String>>>>() {}.type)
            // The three lists stay index-aligned. For example, {"A":{"X":["x1","x2"],"Y":["y1"]}}
            // gives options1Items ["A"], options2Items [["X","Y"]] and options3Items
            // [[["x1","x2"],["y1"]]], so options3Items[i][j] holds the areas of city j in province
            // i. The order is the map's iteration order.
            jsonBean.entries.forEach { entries ->
                options1Items.add(entries.key)
                val cityMap = entries.value
                val cityNames = ArrayList<String>()
                val cityAreas = ArrayList<List<String>>()
                cityMap.entries.forEach {
                    cityNames.add(it.key)
                    cityAreas.add(it.value)
                }
                options2Items.add(cityNames)
                options3Items.add(cityAreas)

            }
        }


    }

}
