/*
 * Groups the detail of one package into three nested parts: transfer data (PackageExpressBean),
 * purchased goods (PackageGoodsBean with a list of GoodsDetailsBean lines) and payment data
 * (PackageOrderBean). The outer class holds one instance of each, and any of them is null until
 * set. DeclareInfoBody also uses GoodsDetailsBean as its declared goods list, so changing its
 * fields changes both. All nested classes are static, so they can be created without an outer
 * instance.
 */
package com.zalrira.purchasing.bean.parcel;

import java.math.BigDecimal;
import java.util.List;

public class PackageDetailsBean {

    /**
     * The three parts are independent and none is created by default, so a caller must null-check
     * whichever one it reads.
     */
    private PackageExpressBean PackageExpress;
    //代购包裹信息
    private PackageGoodsBean PackageGoods;
    private PackageOrderBean PackageOrder;
    /**
     * These setters take parameters named exactly like the fields, hence this. to reach the field.
     */
    public PackageExpressBean getPackageExpress() {
        return PackageExpress;
    }

    public void setPackageExpress(PackageExpressBean PackageExpress) {
        this.PackageExpress = PackageExpress;
    }

    public PackageGoodsBean getPackageGoods() {
        return PackageGoods;
    }

    public void setPackageGoods(PackageGoodsBean PackageGoods) {
        this.PackageGoods = PackageGoods;
    }

    public PackageOrderBean getPackageOrder() {
        return PackageOrder;
    }

    public void setPackageOrder(PackageOrderBean PackageOrder) {
        this.PackageOrder = PackageOrder;
    }

    /**
     * Static nested, so new PackageDetailsBean.PackageExpressBean() works without an enclosing
     * object. Its getters for PackageCode and RouteDesc appear before those fields are declared,
     * which Java allows.
     */
    public static class PackageExpressBean {
        //线路
        private String LineName;

        /**
         * CreateDate is a String, so no date parsing or format checking happens here.
         */
        private String CreateDate;

        /**
         * LineName and RouteDesc are separate fields, and the class does not fill one from the
         * other.
         */
        public String getLineName() {
            return LineName;
        }

        public void setLineName(String lineName) {
            LineName = lineName;
        }

        public String getPackageCode() {
            return PackageCode;
        }

        public void setPackageCode(String packageCode) {
            PackageCode = packageCode;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String createDate) {
            CreateDate = createDate;
        }

        public String getRouteDesc() {
            return RouteDesc;
        }

        public void setRouteDesc(String routeDesc) {
            RouteDesc = routeDesc;
        }

        /**
         * Fields declared below the methods still belong to the same instance; declaration order
         * has no effect on access.
         */
        private String PackageCode;
        //线路
        private String RouteDesc;
        //箱单号
        private String BoxNo;
        //包裹备注
        private String Remark;
        //收件人
        private String Name;
        //收件人电话
        private String Mobile;
        //收件人地址
        private String Addresses;
        //重
        private BigDecimal Weight;
        //计算入库重量
        private BigDecimal WeightFreight;
        //用户自己创建  1代购包裹，2转运包裹
        private String Source;
        //折扣后价格
        private BigDecimal DisWeightFreight;


        public String getBoxNo() {
            return BoxNo;
        }

        public void setBoxNo(String BoxNo) {
            this.BoxNo = BoxNo;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getAddresses() {
            return Addresses;
        }

        public void setAddresses(String Addresses) {
            this.Addresses = Addresses;
        }

        /**
         * Weight, WeightFreight and DisWeightFreight are BigDecimal, and none is computed from
         * another, so the discounted freight is only what was set.
         */
        public BigDecimal getWeight() {
            return Weight;
        }

        public void setWeight(BigDecimal weight) {
            Weight = weight;
        }

        public BigDecimal getWeightFreight() {
            return WeightFreight;
        }

        public void setWeightFreight(BigDecimal weightFreight) {
            WeightFreight = weightFreight;
        }

        /**
         * Source is a String, so compare it with "1" or "2", the values in its field comment.
         */
        public String getSource() {
            return Source;
        }

        public void setSource(String source) {
            Source = source;
        }

        public BigDecimal getDisWeightFreight() {
            return DisWeightFreight;
        }

        public void setDisWeightFreight(BigDecimal disWeightFreight) {
            DisWeightFreight = disWeightFreight;
        }
    }


    //代购包裹信息
    public static class PackageGoodsBean {
        //物品数量合计
        private int GoodsCountT;
        /**
         * GoodsCountT is stored as set and is not summed from the Count of these lines. For two
         * lines with Count 2 and 3, it reads 5 only if 5 was set.
         */
        private List<GoodsDetailsBean> GoodsDetails;

        public int getGoodsCountT() {
            return GoodsCountT;
        }

        public void setGoodsCountT(int GoodsCountT) {
            this.GoodsCountT = GoodsCountT;
        }

        public List<GoodsDetailsBean> getGoodsDetails() {
            return GoodsDetails;
        }

        public void setGoodsDetails(List<GoodsDetailsBean> GoodsDetails) {
            this.GoodsDetails = GoodsDetails;
        }

    }


    /**
     * Every amount is BigDecimal, and PayType is an int that reads 0 when unset. The sample keys
     * above list the same names with no values.
     */
    public static class PackageOrderBean {

        /**
         * PayOrderCode :
         * PayAmount :
         * PayAmountRMB :
         * PayDate :
         * UseAmount :
         * ThirdPartAmount :
         * TradeNo :
         * PayType :
         * CurrencyCode :
         * CouponsUseAmount
         */

        private String PayOrderCode;
        /**
         * The class does no arithmetic between PayAmount, PayAmountRMB, UseAmount,
         * ThirdPartAmount, CouponsUseAmount, OldPayAmount and TotalAmount; each one is
         * independent.
         */
        private BigDecimal PayAmount;
        private BigDecimal PayAmountRMB;
        /**
         * PayDate is kept as text, with no parsing here.
         */
        private String PayDate;
        private BigDecimal UseAmount;
        private BigDecimal ThirdPartAmount;
        private String TradeNo;
        private int PayType;
        private String CurrencyCode;
        private BigDecimal CouponsUseAmount;
        //优惠卷抵消后原价
        private BigDecimal OldPayAmount;
        //金额
       private BigDecimal TotalAmount;

        public String getPayOrderCode() {
            return PayOrderCode;
        }

        public void setPayOrderCode(String PayOrderCode) {
            this.PayOrderCode = PayOrderCode;
        }

        public BigDecimal getPayAmount() {
            return PayAmount;
        }

        public void setPayAmount(BigDecimal PayAmount) {
            this.PayAmount = PayAmount;
        }

        public BigDecimal getPayAmountRMB() {
            return PayAmountRMB;
        }

        public void setPayAmountRMB(BigDecimal PayAmountRMB) {
            this.PayAmountRMB = PayAmountRMB;
        }

        public String getPayDate() {
            return PayDate;
        }

        public void setPayDate(String PayDate) {
            this.PayDate = PayDate;
        }

        public BigDecimal getUseAmount() {
            return UseAmount;
        }

        public void setUseAmount(BigDecimal UseAmount) {
            this.UseAmount = UseAmount;
        }

        public BigDecimal getThirdPartAmount() {
            return ThirdPartAmount;
        }

        public void setThirdPartAmount(BigDecimal ThirdPartAmount) {
            this.ThirdPartAmount = ThirdPartAmount;
        }

        public String getTradeNo() {
            return TradeNo;
        }

        public void setTradeNo(String TradeNo) {
            this.TradeNo = TradeNo;
        }

        /**
         * Primitive int, so an absent PayType and a real 0 cannot be told apart.
         */
        public int getPayType() {
            return PayType;
        }

        public void setPayType(int PayType) {
            this.PayType = PayType;
        }

        /**
         * CurrencyCode is a free String, and nothing here ties it to PayAmount or PayAmountRMB.
         */
        public String getCurrencyCode() {
            return CurrencyCode;
        }

        public void setCurrencyCode(String CurrencyCode) {
            this.CurrencyCode = CurrencyCode;
        }

        public BigDecimal getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            TotalAmount = totalAmount;
        }

        public BigDecimal getCouponsUseAmount() {
            return CouponsUseAmount;
        }

        public void setCouponsUseAmount(BigDecimal couponsUseAmount) {
            CouponsUseAmount = couponsUseAmount;
        }

        public BigDecimal getOldPayAmount() {
            return OldPayAmount;
        }

        public void setOldPayAmount(BigDecimal oldPayAmount) {
            OldPayAmount = oldPayAmount;
        }
    }


    /**
     * One goods line. It is also the element type of DeclareInfoBody's DeclareInfo list, whose
     * sample shows the same four keys.
     */
    public static class GoodsDetailsBean {
        /**
         * Brand : xxx
         * Name : xxx
         * Unit : 100.000
         * Count : 0
         */

        private String Brand;
        private String Name;
        /**
         * Unit is BigDecimal and keeps its scale, so the sample's 100.000 and 100 compare equal
         * with compareTo but not with equals.
         */
        private BigDecimal Unit;
        /**
         * Count is an int, so an absent count reads 0, as in the sample. No line total is kept.
         */
        private int Count;

        public String getBrand() {
            return Brand;
        }

        public void setBrand(String Brand) {
            this.Brand = Brand;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public BigDecimal getUnit() {
            return Unit;
        }

        public void setUnit(BigDecimal Unit) {
            this.Unit = Unit;
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }

    }

}
