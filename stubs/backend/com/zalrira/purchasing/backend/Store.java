// Stands in for the company's REST backend (not reachable here): the records it keeps, held in memory.
package com.zalrira.purchasing.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * In-memory state of the stand-in. Fields that the app reads carry the JSON key as their name, so
 * Goods, Route, Coupon, Finance, Commission, Withdrawal and Address records are sent as they are.
 */
public class Store {

    public static class Member {
        public String UserCode, UserName, Password, RealName = "", HeadUrl = "", InvitationCode, UserKey;
        public String InviterCode, RegisterDate, IsCommission = "T";
        public BigDecimal Balance = money(BigDecimal.ZERO);
        public BigDecimal CommissionTotal = money(BigDecimal.ZERO), CommissionWithdrawable = money(BigDecimal.ZERO);
        public int UserLevel;
    }

    public static class Address {
        public String UserAddressesCode, UserCode, Recipient, Mobile, FixedPhone = "", CardID, Provience, City, Area,
                Street, PostCode;
        public boolean IsSave;
    }

    public static class Goods {
        public String Brand, Name;
        public BigDecimal Unit;
        public int Count;
    }

    public static class Route {
        public String RouteDate, OperationTime, RouteDesc;
    }

    public static class Parcel {
        public String PackageCode, UserCode, BoxNo, Source, Remark = "", AddressCode = "", CreateDate, LineName = "";
        public String Name = "", Mobile = "", FixedPhone = "", CardID = "", Provience = "", City = "", Area = "", Street = "";
        public int PackageState, PayState = 1;
        public BigDecimal Weight = BigDecimal.ZERO, WeightFreight = BigDecimal.ZERO, DisWeightFreight = BigDecimal.ZERO;
        public List<String> Photos = new ArrayList<>();
        public List<Goods> Goods = new ArrayList<>();
        /** Newest first. */
        public List<Route> Routes = new ArrayList<>();
        /** The PackageOrder of the detail screen; null while unpaid. */
        public Map<String, Object> Order;
    }

    public static class Coupon {
        public String HDBNum, UserCode, BatchNo, ValidDate, Limitations = "-";
        public BigDecimal ParValue;
        /** 0 usable, 1 expired, 2 used. */
        public int CouponsState;
    }

    public static class Finance {
        public String UserCode, ItemName, TradeDate;
        /** 0 income, 1 spending. */
        public int BalanceType;
        public BigDecimal Amount;
    }

    public static class Commission {
        public String UserCode, FromUserCode, UserName, UserNmae, CommissionDate;
        public BigDecimal CommissionAmount;
    }

    public static class Withdrawal {
        public String UserCode, WithdrawalTime, Bank, BankAccount, Name, Tel;
        public BigDecimal Amount, Fee, TransferAmount;
        /** 0 pending review, 1 awaiting transfer, 2 rejected, 3 transferred. */
        public int State;
    }

    /** A payment order: parcels paid, or a balance recharge when PackageCodes is empty. */
    public static class PayOrder {
        public String PayOrderCode, UserCode, HDBNum;
        public List<String> PackageCodes = new ArrayList<>();
        public int PayType;
        public BigDecimal Amount;
        /** 0 unpaid, 1 paid. */
        public int PayState;
    }

    public final Map<String, Member> members = new LinkedHashMap<>();
    public final Map<String, Address> addresses = new LinkedHashMap<>();
    public final Map<String, Parcel> parcels = new LinkedHashMap<>();
    public final Map<String, Coupon> coupons = new LinkedHashMap<>();
    public final Map<String, PayOrder> orders = new LinkedHashMap<>();
    /** Temporary waybill number → UserCode it was issued to. */
    public final Map<String, String> tempBoxNos = new LinkedHashMap<>();
    /** phone + "|" + purpose → code. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final List<Finance> finance = new ArrayList<>();
    public final List<Commission> commissions = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();

    final Random random = new Random();
    private int seq;

    /** A unique id: prefix, date, running number. */
    String id(String prefix) {
        return prefix + new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%04d", ++seq);
    }

    String invitationCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            if (memberByInvitation(sb.toString()) == null) {
                return sb.toString();
            }
        }
    }

    static String userKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** By UserCode or by account (phone). */
    public Member member(String who) {
        if (who == null) {
            return null;
        }
        Member m = members.get(who);
        if (m != null) {
            return m;
        }
        for (Member each : members.values()) {
            if (who.equals(each.UserName)) {
                return each;
            }
        }
        return null;
    }

    Member memberByInvitation(String code) {
        for (Member m : members.values()) {
            if (m.InvitationCode.equalsIgnoreCase(code)) {
                return m;
            }
        }
        return null;
    }

    /** By PackageCode or by waybill number. */
    public Parcel parcel(String code) {
        Parcel p = parcels.get(code);
        if (p != null) {
            return p;
        }
        for (Parcel each : parcels.values()) {
            if (each.BoxNo.equals(code)) {
                return each;
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }
}
