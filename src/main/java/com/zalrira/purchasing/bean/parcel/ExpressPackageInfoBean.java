/*
 * Describes one transfer package: box and package codes, contact phones, weights and freight
 * amounts, route text, photos, recipient, state codes and user level. Every field has plain
 * accessors, and no method computes one field from another, so amounts and state text stay exactly
 * as set. PackageInfoBean holds a list of these objects in ExpressBoxInfos.
 */
package com.zalrira.purchasing.bean.parcel;

import com.zalrira.purchasing.base.BaseBean;

import java.math.BigDecimal;
import java.util.List;

//转运包裹信息
public class ExpressPackageInfoBean extends BaseBean {

    //箱单号
    private String BoxNo;

    //Mobile
    private String Mobile;
    //FixedPhone
    private String FixedPhone;

    //包裹编号
    private String PackageCode;
    //用户备注
    private String UserRemark;

    //额外重量
    private BigDecimal Weight;

    //计算入库重量
    private BigDecimal WeightFreight;

    //线路
    private String RouteDesc;
    //用户自己创建  1代购包裹，2转运包裹
    private String Source;

    //是否允许修改
    private boolean isAllow;
    //是否选中
    private boolean isCheck;
    //图片
    // 包裹图片 冗余主展示图片
    private String PackagePhoto;
    //图片列表
    private List<PackagePhotoBean> PackagePhotos;

    //收件人地址Id
    private int AddressId;
    //收件人名称
    private String Name;
    //收件地址
    private String Addresses;

    //包裹状态
    private int PackageState;
    //包裹状态描述
    private String PackageStateStr;

    // 折扣后价格
    private BigDecimal DisWeightFreight;

    //支付状态  1:未支付 2:已支付
    private int PayState;

    //收件信息是否完善 0 否   1 是
    private int ConsigneeCompleteState;
    //用户地址信息ID
    private String UserAddressesCode;
    //  1：VIP1，2：VIP2，3：VIP3，4：VIP4，5：VIP5，6：VIP6，其他值未知
    private Integer UserLevel;



    /**
     * The field is named isAllow but the accessors drop the prefix, so under the JavaBeans pattern
     * the property is allow, read by isAllow() and written by setAllow().
     */
    public boolean isAllow() {
        return isAllow;
    }

    public void setAllow(boolean allow) {
        isAllow = allow;
    }

    /**
     * Same naming as allow: the field is isCheck and the property is check. As a primitive boolean
     * it reads false until setCheck(true) is called.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Source is text, so the values given in its field comment arrive as "1" and "2", and
     * equals("1") is the comparison that matches.
     */
    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    /**
     * Returns the list held, which is null until set. PackagePhoto is a separate field, and
     * nothing here keeps it in step with this list.
     */
    public List<PackagePhotoBean> getPackagePhotos() {
        return PackagePhotos;
    }

    public void setPackagePhotos(List<PackagePhotoBean> packagePhotos) {
        PackagePhotos = packagePhotos;
    }

    public String getBoxNo() {
        return BoxNo;
    }

    public void setBoxNo(String boxNo) {
        BoxNo = boxNo;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getFixedPhone() {
        return FixedPhone;
    }

    public void setFixedPhone(String fixedPhone) {
        FixedPhone = fixedPhone;
    }

    public String getUserAddressesCode() {
        return UserAddressesCode;
    }

    public void setUserAddressesCode(String userAddressesCode) {
        UserAddressesCode = userAddressesCode;
    }

    public String getPackageCode() {
        return PackageCode;
    }

    public void setPackageCode(String packageCode) {
        PackageCode = packageCode;
    }

    public String getUserRemark() {
        return UserRemark;
    }

    public void setUserRemark(String userRemark) {
        UserRemark = userRemark;
    }

    /**
     * Weight, WeightFreight and DisWeightFreight are BigDecimal, so a weight like 1.5 stays exact.
     * Note that new BigDecimal("1.5") and new BigDecimal("1.50") are not equals(), though
     * compareTo returns 0.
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

    public String getRouteDesc() {
        return RouteDesc;
    }

    public void setRouteDesc(String routeDesc) {
        RouteDesc = routeDesc;
    }

    /**
     * Primitive int, so an absent value reads 0, which its field comment gives as the not-complete
     * state.
     */
    public int getConsigneeCompleteState() {
        return ConsigneeCompleteState;
    }

    public void setConsigneeCompleteState(int consigneeCompleteState) {
        ConsigneeCompleteState = consigneeCompleteState;
    }

    /**
     * Also an int defaulting to 0, a value outside the 1 and 2 its field comment lists, so an
     * unset PayState matches neither.
     */
    public int getPayState() {
        return PayState;
    }

    public void setPayState(int payState) {
        PayState = payState;
    }

    public String getPackagePhoto() {
        return PackagePhoto;
    }

    public void setPackagePhoto(String packagePhoto) {
        PackagePhoto = packagePhoto;
    }

    public int getAddressId() {
        return AddressId;
    }

    public void setAddressId(int addressId) {
        AddressId = addressId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddresses() {
        return Addresses;
    }

    public void setAddresses(String addresses) {
        Addresses = addresses;
    }

    /**
     * PackageState and PackageStateStr are set independently; the code does not derive the text
     * from the number.
     */
    public int getPackageState() {
        return PackageState;
    }

    public void setPackageState(int packageState) {
        PackageState = packageState;
    }

    public String getPackageStateStr() {
        return PackageStateStr;
    }

    public void setPackageStateStr(String packageStateStr) {
        PackageStateStr = packageStateStr;
    }

    public BigDecimal getDisWeightFreight() {
        return DisWeightFreight;
    }

    public void setDisWeightFreight(BigDecimal disWeightFreight) {
        DisWeightFreight = disWeightFreight;
    }

    /**
     * Integer, so the level can be null; its field comment names only 1 to 6.
     */
    public Integer getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(Integer userLevel) {
        UserLevel = userLevel;
    }
}
