/*
 * Tracking data for one package: its code, a last-route summary string, and a list of route
 * messages that each hold a list of RoutesBean entries.
 */
package com.zalrira.purchasing.bean.parcel;

import com.zalrira.purchasing.base.BaseBean;

import java.util.List;

public class PackageRouteBean extends BaseBean {

    /**
     * PackageCode : xxxx
     * RotueDescLast : 亚马逊美国华盛顿中心->亚马逊美国华盛顿中心->->->深圳市福田分公司亚马逊
     * RouteMsgs : [{"Routes":[{"RouteCode":"006","RouteName":"包裹入库成功","RouteDesc":"包裹已入库","OperationTime":"2018-03-01 00:00:01"}]}]
     */

    private String PackageCode;
    /**
     * The field keeps the RotueDescLast spelling of the sample key above. Its getter and setter
     * use the same spelling, so renaming the field alters the property name.
     */
    private String RotueDescLast;
    private List<RouteMsgsBean> RouteMsgs;

    public String getPackageCode() {
        return PackageCode;
    }

    public void setPackageCode(String PackageCode) {
        this.PackageCode = PackageCode;
    }

    public String getRotueDescLast() {
        return RotueDescLast;
    }

    public void setRotueDescLast(String RotueDescLast) {
        this.RotueDescLast = RotueDescLast;
    }

    public List<RouteMsgsBean> getRouteMsgs() {
        return RouteMsgs;
    }

    public void setRouteMsgs(List<RouteMsgsBean> RouteMsgs) {
        this.RouteMsgs = RouteMsgs;
    }

    public static class RouteMsgsBean {


        /**
         * There are two levels of lists, so reaching the first route takes
         * getRouteMsgs().get(0).getRoutes().get(0), and either list may be null or empty.
         */
        private List<RoutesBean> Routes;

        public List<RoutesBean> getRoutes() {
            return Routes;
        }

        public void setRoutes(List<RoutesBean> Routes) {
            this.Routes = Routes;
        }

    }
}
