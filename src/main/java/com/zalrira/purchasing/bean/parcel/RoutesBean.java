/*
 * Holds one tracking step, with its date and description as received. It also has three display
 * flags that start false and change only through their setters.
 */
package com.zalrira.purchasing.bean.parcel;

/**
 * 物流轨迹。top, enabled and bottom are set by the client for the timeline connectors.
 */
public class RoutesBean {

    private String RouteDate;
    private String RouteDesc;
    /**
     * The three flags are independent plain booleans; setting one never changes another, so each
     * row must have all three set by the caller.
     */
    private boolean top;
    private boolean enabled;
    private boolean bottom;

    public String getRouteDate() {
        return RouteDate;
    }

    public void setRouteDate(String routeDate) {
        RouteDate = routeDate;
    }

    public String getRouteDesc() {
        return RouteDesc;
    }

    public void setRouteDesc(String routeDesc) {
        RouteDesc = routeDesc;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
}
