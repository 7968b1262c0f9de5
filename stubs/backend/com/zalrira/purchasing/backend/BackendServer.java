// Stands in for the company's REST backend (not reachable here): a small working server on the JDK's
// HTTP server and Gson, keeping its state in memory. Contract: the app's retroflt/** interfaces.
package com.zalrira.purchasing.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Every reply is HTTP 200 with {"Status":…,"Msg":…,"Data":…}; Status 200 is success, 600/602 a failed
 * login, 603 a phone already registered or a waybill already used, 601 any other refusal.
 * Parameters come from the query, a form body or a JSON body alike (names case-insensitive).
 * Back-office work (the app never does it) is done with the public methods or /BackOffice/... paths.
 */
public class BackendServer {

    public static final String SMS_REGISTER = "register";
    static final int FAIL = 601;

    /** Settings tests may change. */
    public int latestVersion = 26;
    public String versionContent = "";
    public boolean forceUpdate;
    /** Share of an invitee's payment credited to the inviter. */
    public BigDecimal commissionRate = new BigDecimal("0.05");
    /** Freight in $ per pound. */
    public BigDecimal poundRate = new BigDecimal("4.50");
    /** Freight factor for members (UserLevel 1). */
    public BigDecimal memberDiscount = new BigDecimal("0.90");
    public BigDecimal cnyRate = new BigDecimal("7.10");
    public BigDecimal minWithdraw = new BigDecimal("5");
    public String lineName = "美国-中国 空运专线";
    /** Print each request. */
    public boolean log;
    /** Outage switch for tests: a request whose path ends with refusePath is refused (Status 601), or with failHttp answers HTTP 503. */
    public volatile String refusePath;
    public volatile boolean failHttp;

    public final Store store = new Store();
    private final AddressRecognizer recognizer = new AddressRecognizer();
    private final Map<String, Handler> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refusal: becomes the Status and Msg of the reply. */
    static class Fail extends RuntimeException {
        final int status;
        Object data;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static class Req {
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        JsonObject body = new JsonObject();
        /** The Msg of a successful reply. */
        String msg = "操作成功";

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        BigDecimal d(String k) {
            try {
                return new BigDecimal(s(k));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public BackendServer() {
        on("Verify/SendSmsOfRegister", bool(this::sendSmsOfRegister));
        on("Verify/SendSms", bool(this::sendSms));
        on("Account/AccountRegister", this::register);
        on("Account/AccountLogin", this::login);
        on("Account/AccountResetPassword", bool(r -> changePassword(r, "1")));
        on("Member/MemberUpdatePassword", r -> changePassword(r, "2") ? "修改成功" : "");
        on("Member/GetMemberInfo", this::memberInfo);
        on("Member/GetExternalInfo", r -> map("UserCode", user(r).UserCode, "UserKey", user(r).UserKey));
        on("Base/BaseVersionCheck", r -> map("VersionNum", latestVersion, "VersionContent", versionContent,
                "IsNewVersion", false, "IsForciblyUp", forceUpdate));
        on("Banner/GetBannerList", this::banners);
        on("Address/GetAddressInfo", this::addressList);
        on("Address/AddressAdd", r -> saveAddress(r, null));
        on("Address/AddressEdit", r -> saveAddress(r, r.s("UserAddressesCode")));
        on("Address/AddressDel", this::deleteAddress);
        on("Address/GetAddressOfBaiduyun", this::recognize);
        on("Package/PackageCounts", this::packageCounts);
        on("Package/PackageInfo", this::packageList);
        on("Package/GetBoxNo", this::getBoxNo);
        on("Package/GetBoxNoState", bool(this::boxNoState));
        on("Package/PackageCreate", bool(this::createPackage));
        on("Package/PackageDel", bool(this::deletePackage));
        on("Package/PackageUserRemark", bool(r -> {
            own(r).Remark = r.s("UserRemark");
            return true;
        }));
        on("Package/PackageConsigneeEdit", this::editConsignee);
        on("Package/PackageDetail", this::packageDetail);
        on("Package/PackageDeclareUpdate", bool(this::declare));
        on("Package/RouteInfo", this::routeInfo);
        on("Order/OrderPackageInfo", this::orderInfo);
        on("Order/OrderPackagePay", this::pay);
        on("Order/OrderRet", this::payResult);
        // The app posts to api/Finance/...; the dropped leading segment (see serve) lands here.
        on("Finance/MemberChargeRecordAdd", this::recharge);
        on("Finance/GetMyCouponsInfo", this::coupons);
        on("Finance/GetFinanceInfo", this::financeList);
        on("Commission/GetUserCommissionInfo", r -> map("WithdrawnAmount", user(r).CommissionWithdrawable,
                "TotalAmount", user(r).CommissionTotal, "InvitationCode", user(r).InvitationCode));
        on("Commission/GetCommissions", this::commissionList);
        on("Commission/GetUserFinanceCommissions", this::invitedList);
        on("Commission/ApplyCommissionWithdraw", bool(this::withdraw));
        on("Commission/GetUserCommissionWithdraws", this::withdrawList);
        // Back office, for manual runs.
        on("BackOffice/ReceiveParcel", r -> {
            receiveParcel(r.s("PackageCode"), r.d("Weight"), r.s("Photos").isEmpty() ? new String[0] : r.s("Photos").split(","));
            return true;
        });
        on("BackOffice/Transit", r -> {
            transit(r.s("PackageCode"), r.s("RouteDesc").isEmpty() ? new String[0] : new String[]{r.s("RouteDesc")});
            return true;
        });
        on("BackOffice/Sign", r -> {
            sign(r.s("PackageCode"));
            return true;
        });
        on("BackOffice/CreditBalance", r -> {
            creditBalance(r.s("User"), r.d("Amount"));
            return true;
        });
        on("BackOffice/GrantCoupon", r -> grantCoupon(r.s("User"), r.d("ParValue"), r.s("ValidDate")));
        on("BackOffice/SmsCode", r -> smsCode(r.s("TelPhone"), r.s("OperateType")));
    }

    // ---------------------------------------------------------------- server

    /** Listens on 127.0.0.1; port 0 takes a free port. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer();
        backend.log = true;
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + backend.getPort() + "/");
    }

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    /** For endpoints whose Data the app unboxes as boolean: a refusal carries false. */
    private static Handler bool(Handler h) {
        return r -> {
            try {
                return h.handle(r);
            } catch (Fail f) {
                f.data = false;
                throw f;
            }
        };
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Handler h = routes.get(path);
        // A base URL with a path of its own: drop leading segments until a route matches.
        for (String rest = path; h == null && rest.contains("/"); ) {
            rest = rest.substring(rest.indexOf('/') + 1);
            h = routes.get(rest);
        }
        int http = 200;
        Map<String, Object> reply;
        try {
            Req r = parse(ex);
            if (log) {
                System.out.println("[backend] " + ex.getRequestMethod() + " /" + path + " " + r.p);
            }
            if (h == null) {
                http = 404;
                reply = map("Status", 404, "Msg", "no such path: /" + path);
            } else if (refusePath != null && path.toLowerCase().endsWith(refusePath.toLowerCase())) {
                http = failHttp ? 503 : 200;
                reply = map("Status", FAIL, "Msg", "服务暂不可用");
            } else {
                synchronized (this) {
                    Object data = h.handle(r);
                    reply = map("Status", 200, "Msg", r.msg, "Data", data);
                }
            }
        } catch (Fail f) {
            reply = map("Status", f.status, "Msg", f.getMessage(), "Data", f.data);
        } catch (Exception e) {
            e.printStackTrace();
            http = 500;
            reply = map("Status", 500, "Msg", String.valueOf(e));
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            r.body = new JsonParser().parse(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    r.p.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            form(body, r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Fail(FAIL, msg);
        }
    }

    private Store.Member user(Req r) {
        Store.Member m = store.members.get(r.s("UserCode"));
        check(m != null, "用户不存在");
        return m;
    }

    /** The request's parcel, which must belong to its user. */
    private Store.Parcel own(Req r) {
        Store.Parcel p = store.parcels.get(r.s("PackageCode"));
        check(p != null && p.UserCode.equals(user(r).UserCode), "包裹不存在");
        return p;
    }

    /** One page of a list, under the given key, with the paging fields the beans declare. */
    private static Map<String, Object> page(List<?> all, Req r, String key) {
        int size = r.i("PageSize", 10) > 0 ? r.i("PageSize", 10) : 10;
        int index = Math.max(1, r.i("PageIndex", 1));
        int from = (int) Math.min(all.size(), (long) (index - 1) * size);
        int to = Math.min(all.size(), from + size);
        return map(key, new ArrayList<>(all.subList(from, to)), "PageIndex", index, "PageSize", size,
                "PageCount", (all.size() + size - 1) / size, "DataCount", all.size());
    }

    private static <T> List<T> newestFirst(Iterable<T> items, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : items) {
            if (keep.test(t)) {
                out.add(0, t);
            }
        }
        return out;
    }

    private static boolean matches(String search, String... fields) {
        for (String f : fields) {
            if (f != null && f.contains(search)) {
                return true;
            }
        }
        return search.isEmpty();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- accounts

    private String newSmsCode(String phone, String purpose) {
        String code = String.format("%06d", store.random.nextInt(1000000));
        store.smsCodes.put(phone + "|" + purpose, code);
        System.out.println("[backend] SMS to " + phone + " (" + purpose + "): " + code);
        return code;
    }

    private void useSmsCode(String phone, String purpose, String code) {
        check(!code.isEmpty() && code.equals(store.smsCodes.get(phone + "|" + purpose)), "验证码错误");
        store.smsCodes.remove(phone + "|" + purpose);
    }

    private Object sendSmsOfRegister(Req r) {
        String phone = r.s("TelPhone");
        check(!phone.isEmpty(), "请输入手机号");
        if (store.member(phone) != null) {
            throw new Fail(603, "该手机号已被注册");
        }
        newSmsCode(phone, SMS_REGISTER);
        return true;
    }

    private Object sendSms(Req r) {
        String phone = r.s("TelPhone");
        check(r.s("OperateType").equals("1") || r.s("OperateType").equals("2"), "操作类型错误");
        check(store.member(phone) != null, "该手机号未注册");
        newSmsCode(phone, r.s("OperateType"));
        return true;
    }

    private Object register(Req r) {
        String phone = r.s("Account");
        check(!phone.isEmpty() && !r.s("Password").isEmpty(), "请输入账号和密码");
        if (store.member(phone) != null) {
            throw new Fail(603, "该手机号已被注册");
        }
        check(r.s("SPassword").isEmpty() || r.s("SPassword").equals(r.s("Password")), "两次密码不一致");
        Store.Member inviter = null;
        if (!r.s("InvitationCode").isEmpty()) {
            inviter = store.memberByInvitation(r.s("InvitationCode"));
            check(inviter != null, "邀请码不存在");
        }
        useSmsCode(phone, SMS_REGISTER, r.s("SMSCode"));
        Store.Member m = new Store.Member();
        m.UserCode = store.id("U");
        m.UserName = phone;
        m.Password = r.s("Password");
        m.InvitationCode = store.invitationCode();
        m.UserKey = Store.userKey();
        m.InviterCode = inviter == null ? null : inviter.UserCode;
        m.RegisterDate = Store.now();
        store.members.put(m.UserCode, m);
        return map("UserCode", m.UserCode);
    }

    private Object login(Req r) {
        Store.Member m = store.member(r.s("Account"));
        if (m == null) {
            throw new Fail(600, "账号不存在");
        }
        if (!m.Password.equals(r.s("Password"))) {
            throw new Fail(602, "密码错误");
        }
        return map("UserCode", m.UserCode, "UserName", m.UserName, "RealName", m.RealName, "HeadUrl", m.HeadUrl,
                "Balance", m.Balance, "LoginState", true);
    }

    private boolean changePassword(Req r, String purpose) {
        Store.Member m = store.member(r.s("Account"));
        check(m != null, "账号不存在");
        check(!r.s("Password").isEmpty(), "请输入密码");
        check(r.s("SPassword").isEmpty() || r.s("SPassword").equals(r.s("Password")), "两次密码不一致");
        useSmsCode(m.UserName, purpose, r.s("VerifyCode"));
        m.Password = r.s("Password");
        return true;
    }

    private Object memberInfo(Req r) {
        Store.Member m = user(r);
        int usable = 0;
        int invalid = 0;
        for (Store.Coupon c : store.coupons.values()) {
            if (c.UserCode.equals(m.UserCode)) {
                if (couponState(c) == 0) {
                    usable++;
                } else {
                    invalid++;
                }
            }
        }
        return map("UserCode", m.UserCode, "UserName", m.UserName, "RealName", m.RealName, "HeadUrl", m.HeadUrl,
                "Balance", m.Balance, "CouponCount", usable, "UnCouponCount", invalid, "IsCommission", m.IsCommission);
    }

    private Object banners(Req r) throws IOException {
        String json;
        try (InputStream in = getClass().getResourceAsStream("banners.json")) {
            Path file = Paths.get("stubs/backend/com/zalrira/purchasing/backend/banners.json");
            json = in != null ? new String(readAll(in), StandardCharsets.UTF_8)
                    : Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "{}";
        }
        List<JsonElement> all = new ArrayList<>();
        JsonArray list = new JsonParser().parse(json).getAsJsonObject().getAsJsonArray("BannerList");
        for (JsonElement e : list == null ? new JsonArray() : list) {
            JsonElement type = e.getAsJsonObject().get("BannerType");
            if (type == null || type.getAsInt() == r.i("BannerType", 1)) {
                all.add(e);
            }
        }
        return page(all, r, "BannerList");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    // ---------------------------------------------------------------- addresses

    private Object addressList(Req r) {
        String userCode = r.s("UserCode");
        String search = r.s("Search");
        return page(newestFirst(store.addresses.values(), a -> a.UserCode.equals(userCode) && a.IsSave
                && matches(search, a.Recipient, a.Mobile, a.FixedPhone, a.CardID, a.Provience, a.City, a.Area, a.Street)),
                r, "AddressInfoList");
    }

    /** Adds (code null or empty) or edits an address; Data is the address. */
    private Object saveAddress(Req r, String code) {
        Store.Member m = user(r);
        Store.Address a;
        if (code == null || code.isEmpty()) {
            a = new Store.Address();
            a.UserAddressesCode = store.id("A");
            a.UserCode = m.UserCode;
        } else {
            a = store.addresses.get(code);
            check(a != null && a.UserCode.equals(m.UserCode), "地址不存在");
        }
        check(!r.s("Recipient").isEmpty(), "请输入收件人");
        a.Recipient = r.s("Recipient");
        a.Mobile = r.s("Mobile");
        a.CardID = r.s("CardID");
        a.Provience = r.s("Provience");
        a.City = r.s("City");
        a.Area = r.s("Area");
        a.Street = r.s("Street");
        a.PostCode = r.s("PostCode");
        a.IsSave = Boolean.parseBoolean(r.s("IsSave"));
        store.addresses.put(a.UserAddressesCode, a);
        return a;
    }

    private Object deleteAddress(Req r) {
        Store.Address a = store.addresses.get(r.s("UserAddressesCode"));
        check(a != null && a.UserCode.equals(user(r).UserCode), "地址不存在");
        store.addresses.remove(a.UserAddressesCode);
        return map("UserAddressesCode", a.UserAddressesCode);
    }

    private Object recognize(Req r) {
        check(!r.s("Address").isEmpty(), "请输入地址信息");
        Object result = recognizer.recognize(r.s("Address"));
        check(result != null, "地址信息识别失败");
        return result;
    }

    // ---------------------------------------------------------------- parcels

    private static String stateText(int state) {
        switch (state) {
            case 0:
                return "待揽件";
            case 1:
                return "待支付";
            case 2:
                return "已支付";
            case 3:
                return "运输中";
            default:
                return "已签收";
        }
    }

    /** The PackageState query of the tabs: 111 every state, 3 paid and in transit, else the state itself. */
    private static boolean inTab(int tab, int state) {
        return tab == 111 || tab == state || (tab == 3 && state == 2);
    }

    private static int consigneeState(Store.Parcel p) {
        return p.Name.isEmpty() ? 0 : p.CardID.isEmpty() ? 1 : 3;
    }

    private void route(Store.Parcel p, String desc) {
        Store.Route rt = new Store.Route();
        rt.RouteDate = Store.now();
        rt.OperationTime = rt.RouteDate;
        rt.RouteDesc = desc;
        p.Routes.add(0, rt);
    }

    private void setConsignee(Store.Parcel p, Store.Address a) {
        p.Name = a.Recipient;
        p.Mobile = a.Mobile;
        p.FixedPhone = a.FixedPhone;
        p.CardID = a.CardID;
        p.Provience = a.Provience;
        p.City = a.City;
        p.Area = a.Area;
        p.Street = a.Street;
        p.AddressCode = a.UserAddressesCode;
    }

    private Object packageCounts(Req r) {
        String userCode = user(r).UserCode;
        int[] counts = new int[5];
        int[] tabs = {111, 0, 1, 3, 999};
        for (Store.Parcel p : store.parcels.values()) {
            for (int i = 0; i < tabs.length; i++) {
                if (p.UserCode.equals(userCode) && inTab(tabs[i], p.PackageState)) {
                    counts[i]++;
                }
            }
        }
        return map("AllCount", counts[0], "ProcessedCount", counts[1], "NoPayCount", counts[2], "TransCount", counts[3],
                "SignCount", counts[4]);
    }

    private Object packageList(Req r) {
        Store.Member m = user(r);
        int tab = r.i("PackageState", 111);
        String search = r.s("Search");
        List<Store.Parcel> found = newestFirst(store.parcels.values(), p -> p.UserCode.equals(m.UserCode)
                && inTab(tab, p.PackageState) && matches(search, p.PackageCode, p.BoxNo, p.Name, p.Mobile, p.Remark,
                p.Provience + p.City + p.Area + p.Street));
        List<Object> rows = new ArrayList<>();
        BigDecimal payAmount = BigDecimal.ZERO;
        int payCount = 0;
        for (Store.Parcel p : found) {
            List<Object> photos = new ArrayList<>();
            for (String photo : p.Photos) {
                photos.add(map("Photo", photo, "SmallPhoto", photo, "Type", 1));
            }
            rows.add(map("PackageCode", p.PackageCode, "BoxNo", p.BoxNo, "Source", p.Source, "Weight", p.Weight,
                    "WeightFreight", p.WeightFreight, "DisWeightFreight", p.DisWeightFreight, "UserLevel", m.UserLevel,
                    "PackageState", p.PackageState, "PackageStateStr", stateText(p.PackageState),
                    "RouteDesc", stateText(p.PackageState), "ConsigneeCompleteState", consigneeState(p),
                    "PayState", p.PayState, "Name", p.Name, "Mobile", p.Mobile, "FixedPhone", p.FixedPhone,
                    "Addresses", p.Provience + p.City + p.Area + p.Street, "UserRemark", p.Remark,
                    "PackagePhoto", p.Photos.isEmpty() ? "" : p.Photos.get(0), "PackagePhotos", photos,
                    "AddressId", 0, "UserAddressesCode", p.AddressCode));
            if (p.PackageState == 1 && consigneeState(p) == 3) {
                payAmount = payAmount.add(p.DisWeightFreight);
                payCount++;
            }
        }
        Map<String, Object> page = page(rows, r, "ExpressBoxInfos");
        page.put("PayAmount", payAmount);
        page.put("PayCount", payCount);
        page.put("PackageCode", "");
        return page;
    }

    /** A temporary waybill number: the given one again while it is this user's and unused, else a new one. */
    private Object getBoxNo(Req r) {
        String userCode = user(r).UserCode;
        String boxNo = r.s("BoxNo");
        if (userCode.equals(store.tempBoxNos.get(boxNo)) && store.parcel(boxNo) == null) {
            return boxNo;
        }
        boxNo = store.id("T");
        store.tempBoxNos.put(boxNo, userCode);
        return boxNo;
    }

    private Object boxNoState(Req r) {
        user(r);
        String boxNo = r.s("BoxNo");
        check(!boxNo.isEmpty(), "请输入运单号");
        if (store.parcel(boxNo) != null || store.tempBoxNos.containsKey(boxNo)) {
            throw new Fail(603, "寄件运单号已被使用");
        }
        return true;
    }

    private Object createPackage(Req r) {
        Store.Member m = user(r);
        String boxNo = r.s("BoxNo");
        check(!boxNo.isEmpty(), "请输入运单号");
        if (store.parcel(boxNo) != null) {
            throw new Fail(603, "寄件运单号已被使用");
        }
        if (r.s("BoxSource").equals("0")) {
            check(m.UserCode.equals(store.tempBoxNos.get(boxNo)), "临时运单号无效");
        } else if (store.tempBoxNos.containsKey(boxNo)) {
            throw new Fail(603, "寄件运单号已被使用");
        }
        Store.Parcel p = new Store.Parcel();
        if (!r.s("AddressCode").isEmpty()) {
            Store.Address a = store.addresses.get(r.s("AddressCode"));
            check(a != null && a.UserCode.equals(m.UserCode), "地址不存在");
            setConsignee(p, a);
        }
        p.PackageCode = store.id("PK");
        p.UserCode = m.UserCode;
        p.BoxNo = boxNo;
        p.Source = r.s("BoxSource");
        p.Remark = r.s("Remark");
        p.CreateDate = Store.now();
        route(p, "已下单，等待揽件");
        store.parcels.put(p.PackageCode, p);
        return true;
    }

    private Object deletePackage(Req r) {
        Store.Parcel p = own(r);
        check(p.PackageState == 0, "包裹已入库，不能删除");
        store.parcels.remove(p.PackageCode);
        return true;
    }

    private Object editConsignee(Req r) {
        Store.Parcel p = own(r);
        check(p.PackageState < 2, "包裹已支付，不能修改");
        if (r.i("OperationType", 0) == 1) {
            Store.Address a = (Store.Address) saveAddress(r, null);
            if (!a.IsSave) {
                store.addresses.remove(a.UserAddressesCode);
            }
            setConsignee(p, a);
        } else {
            check(!r.s("CardID").isEmpty(), "请输入身份证号");
            p.CardID = r.s("CardID");
        }
        return "";
    }

    private Object packageDetail(Req r) {
        Store.Parcel p = own(r);
        int count = 0;
        for (Store.Goods g : p.Goods) {
            count += g.Count;
        }
        return map("PackageExpress", map("PackageCode", p.PackageCode, "CreateDate", p.CreateDate,
                        "RouteDesc", stateText(p.PackageState), "LineName", p.LineName, "Remark", p.Remark,
                        "Source", p.Source, "BoxNo", p.BoxNo, "Name", p.Name, "Mobile", p.Mobile,
                        "Addresses", p.Provience + p.City + p.Area + p.Street, "Weight", p.Weight,
                        "WeightFreight", p.WeightFreight, "DisWeightFreight", p.DisWeightFreight),
                "PackageGoods", map("GoodsCountT", count, "GoodsDetails", p.Goods),
                "PackageOrder", p.Order);
    }

    /** Replaces the declared goods; a Brand left out keeps the one at the same place. */
    private Object declare(Req r) {
        Store.Parcel p = own(r);
        List<Store.Goods> goods = new ArrayList<>();
        JsonArray list = r.body.getAsJsonArray("DeclareInfo");
        for (JsonElement e : list == null ? new JsonArray() : list) {
            Store.Goods g = gson.fromJson(e, Store.Goods.class);
            check(g.Count >= 0 && (g.Unit == null || g.Unit.signum() >= 0), "申报信息有误");
            if (g.Brand == null && goods.size() < p.Goods.size()) {
                g.Brand = p.Goods.get(goods.size()).Brand;
            }
            goods.add(g);
        }
        p.Goods = goods;
        return true;
    }

    private Object routeInfo(Req r) {
        Store.Parcel p = store.parcels.get(r.s("PackageCode"));
        check(p != null, "包裹不存在");
        return map("PackageCode", p.PackageCode, "RotueDescLast", p.Routes.isEmpty() ? "" : p.Routes.get(0).RouteDesc,
                "RouteMsgs", p.Routes.isEmpty() ? new ArrayList<>() : Collections.singletonList(map("Routes", p.Routes)));
    }

    // ---------------------------------------------------------------- payment and finance

    private int couponState(Store.Coupon c) {
        if (c.CouponsState == 0 && c.ValidDate.compareTo(Store.now()) < 0) {
            c.CouponsState = 1;
        }
        return c.CouponsState;
    }

    /** The user's parcels named in PackageCodes, each awaiting payment. */
    private List<Store.Parcel> payable(Req r, Store.Member m) {
        List<Store.Parcel> list = new ArrayList<>();
        for (String code : r.s("PackageCodes").split(",")) {
            Store.Parcel p = store.parcels.get(code.trim());
            check(p != null && p.UserCode.equals(m.UserCode), "包裹不存在");
            check(p.PackageState == 1, "包裹 " + p.PackageCode + " 不是待支付状态");
            list.add(p);
        }
        return list;
    }

    private static BigDecimal total(List<Store.Parcel> parcels, boolean discounted) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Parcel p : parcels) {
            sum = sum.add(discounted ? p.DisWeightFreight : p.WeightFreight);
        }
        return Store.money(sum);
    }

    private boolean couponFits(Store.Coupon c, Store.Member m, BigDecimal amount) {
        return c.UserCode.equals(m.UserCode) && couponState(c) == 0 && c.ParValue.compareTo(amount) <= 0;
    }

    private Object orderInfo(Req r) {
        Store.Member m = user(r);
        List<Store.Parcel> parcels = payable(r, m);
        BigDecimal amount = total(parcels, true);
        List<Object> msgs = new ArrayList<>();
        for (Store.Parcel p : parcels) {
            msgs.add(map("PackageCode", p.PackageCode, "DisWeightCharge", p.DisWeightFreight));
        }
        List<Object> coupons = new ArrayList<>();
        int usable = 0;
        for (Store.Coupon c : store.coupons.values()) {
            if (c.UserCode.equals(m.UserCode) && couponState(c) == 0) {
                boolean fits = couponFits(c, m, amount);
                usable += fits ? 1 : 0;
                coupons.add(map("HDBNum", c.HDBNum, "ParValue", c.ParValue, "BatchNo", c.BatchNo, "ValidDate", c.ValidDate,
                        "Limitations", c.Limitations, "CouponsState", c.CouponsState, "UseState", fits ? 1 : 0));
            }
        }
        return map("UserCode", m.UserCode, "AccountBalance", m.Balance, "TotalCharge", total(parcels, false),
                "DisTotalCharge", amount, "PackageMsges", msgs, "CouponsInfos", coupons, "CouponsCount", usable,
                "UserLevel", m.UserLevel);
    }

    /**
     * Pays parcels. PayType 0 pays from the balance at once; the payment providers (1 Alipay, 3 WeChat,
     * 999 agent) are outside billing services, so their orders stay unpaid.
     */
    private Object pay(Req r) {
        Store.Member m = user(r);
        List<Store.Parcel> parcels = payable(r, m);
        for (Store.Parcel p : parcels) {
            check(consigneeState(p) == 3, "请完善包裹 " + p.PackageCode + " 的收件人信息");
        }
        BigDecimal amount = total(parcels, true);
        Store.Coupon coupon = null;
        if (!r.s("HDBNum").isEmpty()) {
            coupon = store.coupons.get(r.s("HDBNum"));
            check(coupon != null && couponFits(coupon, m, amount), "优惠券不可用");
        }
        BigDecimal discount = coupon == null ? BigDecimal.ZERO : coupon.ParValue;
        BigDecimal due = Store.money(amount.subtract(discount));
        Store.PayOrder order = new Store.PayOrder();
        order.PayOrderCode = store.id("PO");
        order.UserCode = m.UserCode;
        order.PayType = r.i("PayType", 0);
        order.Amount = due;
        order.HDBNum = r.s("HDBNum");
        for (Store.Parcel p : parcels) {
            order.PackageCodes.add(p.PackageCode);
        }
        store.orders.put(order.PayOrderCode, order);
        if (order.PayType == 0) {
            check(m.Balance.compareTo(due) >= 0, "余额不足");
            m.Balance = Store.money(m.Balance.subtract(due));
            addFinance(m.UserCode, 1, due, "包裹运费支付");
            if (coupon != null) {
                coupon.CouponsState = 2;
            }
            String date = Store.now();
            for (Store.Parcel p : parcels) {
                BigDecimal couponUse = discount.min(p.DisWeightFreight);
                discount = discount.subtract(couponUse);
                BigDecimal paid = p.DisWeightFreight.subtract(couponUse);
                p.PackageState = 2;
                p.PayState = 2;
                p.Order = map("PayOrderCode", order.PayOrderCode, "PayAmount", paid,
                        "PayAmountRMB", Store.money(paid.multiply(cnyRate)), "TotalAmount", p.WeightFreight,
                        "OldPayAmount", p.WeightFreight, "CouponsUseAmount", couponUse, "UseAmount", paid,
                        "ThirdPartAmount", BigDecimal.ZERO, "TradeNo", "", "PayDate", date, "PayType", 0,
                        "CurrencyCode", "USD");
                route(p, "已支付，等待发货");
            }
            order.PayState = 1;
            Store.Member inviter = store.members.get(m.InviterCode);
            BigDecimal commission = Store.money(due.multiply(commissionRate));
            if (inviter != null && commission.signum() > 0) {
                Store.Commission c = new Store.Commission();
                c.UserCode = inviter.UserCode;
                c.FromUserCode = m.UserCode;
                c.UserName = m.UserName;
                c.UserNmae = m.UserName;
                c.CommissionAmount = commission;
                c.CommissionDate = date;
                store.commissions.add(c);
                inviter.CommissionTotal = inviter.CommissionTotal.add(commission);
                inviter.CommissionWithdrawable = inviter.CommissionWithdrawable.add(commission);
            }
        }
        return map("PayOrderCode", order.PayOrderCode, "PayState", order.PayState, "PayAmount", due, "PayUrl", "");
    }

    private Object payResult(Req r) {
        Store.PayOrder order = store.orders.get(r.s("payordercode"));
        if (order == null) {
            Fail f = new Fail(FAIL, "订单不存在");
            f.data = -1;
            throw f;
        }
        return order.PayState;
    }

    /** A recharge goes through a payment provider, so it is recorded unpaid and the balance stays. */
    private Object recharge(Req r) {
        Store.Member m = user(r);
        BigDecimal amount = r.d("Amount");
        check(amount != null && amount.signum() > 0, "请输入充值金额");
        Store.PayOrder order = new Store.PayOrder();
        order.PayOrderCode = store.id("PO");
        order.UserCode = m.UserCode;
        order.PayType = r.i("PayType", 0);
        order.Amount = Store.money(amount);
        store.orders.put(order.PayOrderCode, order);
        r.msg = "充值订单已提交，等待支付";
        return null;
    }

    private void addFinance(String userCode, int type, BigDecimal amount, String item) {
        Store.Finance f = new Store.Finance();
        f.UserCode = userCode;
        f.BalanceType = type;
        f.Amount = Store.money(amount);
        f.ItemName = item;
        f.TradeDate = Store.now();
        store.finance.add(f);
    }

    private Object coupons(Req r) {
        String userCode = user(r).UserCode;
        boolean usable = r.i("TypeState", 1) == 1;
        return page(newestFirst(store.coupons.values(), c -> c.UserCode.equals(userCode) && (couponState(c) == 0) == usable),
                r, "CouponList");
    }

    private Object financeList(Req r) {
        String userCode = user(r).UserCode;
        int type = r.i("BalanceType", 2);
        return page(newestFirst(store.finance, f -> f.UserCode.equals(userCode) && (type == 2 || f.BalanceType == type)),
                r, "UserFinanceList");
    }

    // ---------------------------------------------------------------- commission

    private Object commissionList(Req r) {
        String userCode = user(r).UserCode;
        return page(newestFirst(store.commissions, c -> c.UserCode.equals(userCode)), r, "List");
    }

    private Object invitedList(Req r) {
        String userCode = user(r).UserCode;
        List<Object> rows = new ArrayList<>();
        for (Store.Member m : newestFirst(store.members.values(), m -> userCode.equals(m.InviterCode))) {
            BigDecimal sum = Store.money(BigDecimal.ZERO);
            for (Store.Commission c : store.commissions) {
                if (c.UserCode.equals(userCode) && c.FromUserCode.equals(m.UserCode)) {
                    sum = sum.add(c.CommissionAmount);
                }
            }
            rows.add(map("UserName", m.UserName, "RegisterDate", m.RegisterDate, "CommissionTotalAmount", sum));
        }
        return page(rows, r, "List");
    }

    private Object withdraw(Req r) {
        Store.Member m = user(r);
        BigDecimal amount = r.d("Amount");
        check(amount != null && amount.compareTo(minWithdraw) >= 0, "提现金额不能少于" + minWithdraw);
        check(amount.compareTo(m.CommissionWithdrawable) <= 0, "可提现金额不足");
        check(md5(m.UserCode + "_" + r.s("Tel")).equalsIgnoreCase(r.s("PayKey")), "签名错误");
        check(!r.s("Bank").isEmpty() && !r.s("BankAccount").isEmpty(), "请输入银行信息");
        Store.Withdrawal w = new Store.Withdrawal();
        w.UserCode = m.UserCode;
        w.Amount = Store.money(amount);
        w.Fee = Store.money(BigDecimal.ZERO);
        w.TransferAmount = w.Amount.subtract(w.Fee);
        w.WithdrawalTime = Store.now();
        w.Bank = r.s("Bank");
        w.BankAccount = r.s("BankAccount");
        w.Name = r.s("Name").isEmpty() ? r.s("CompanyName") : r.s("Name");
        w.Tel = r.s("Tel");
        store.withdrawals.add(w);
        m.CommissionWithdrawable = m.CommissionWithdrawable.subtract(w.Amount);
        return true;
    }

    private Object withdrawList(Req r) {
        String userCode = user(r).UserCode;
        return page(newestFirst(store.withdrawals, w -> w.UserCode.equals(userCode)), r, "List");
    }

    // ---------------------------------------------------------------- for tests and the back office

    /** The last SMS code sent to the phone for a purpose: SMS_REGISTER, "1" (reset) or "2" (change). */
    public synchronized String smsCode(String phone, String operateType) {
        return store.smsCodes.get(phone + "|" + operateType);
    }

    /** A member by UserCode or account (phone), or null. */
    public synchronized Store.Member member(String user) {
        return store.member(user);
    }

    /** The member's parcels, oldest first. */
    public synchronized List<Store.Parcel> parcels(String user) {
        Store.Member m = store.member(user);
        List<Store.Parcel> list = newestFirst(store.parcels.values(), p -> m != null && p.UserCode.equals(m.UserCode));
        Collections.reverse(list);
        return list;
    }

    private Store.Parcel parcelIn(String code, int... states) {
        Store.Parcel p = store.parcel(code);
        check(p != null, "包裹不存在");
        check(Arrays.stream(states).anyMatch(s -> s == p.PackageState), "包裹状态不符: " + stateText(p.PackageState));
        return p;
    }

    /** The warehouse receives and weighs a parcel (by PackageCode or waybill): freight from poundRate, awaiting payment. */
    public synchronized void receiveParcel(String packageCode, BigDecimal weight, String... photos) {
        Store.Parcel p = parcelIn(packageCode, 0);
        check(weight != null && weight.signum() > 0, "重量有误");
        Store.Member m = store.members.get(p.UserCode);
        p.Weight = weight;
        p.WeightFreight = Store.money(weight.multiply(poundRate));
        p.DisWeightFreight = m.UserLevel == 1 ? Store.money(p.WeightFreight.multiply(memberDiscount)) : p.WeightFreight;
        p.Photos = new ArrayList<>(Arrays.asList(photos));
        p.LineName = lineName;
        p.PackageState = 1;
        route(p, "包裹已入库，重量" + weight.stripTrailingZeros().toPlainString() + "磅，等待支付");
    }

    /** A paid parcel moves on: in transit, with route entries (one default entry when none is given). */
    public synchronized void transit(String packageCode, String... routeDescs) {
        Store.Parcel p = parcelIn(packageCode, 2, 3);
        p.PackageState = 3;
        for (String desc : routeDescs.length == 0 ? new String[]{"包裹已发出，运输中"} : routeDescs) {
            route(p, desc);
        }
    }

    public synchronized void sign(String packageCode) {
        Store.Parcel p = parcelIn(packageCode, 2, 3);
        p.PackageState = 999;
        route(p, "已签收");
    }

    public synchronized void creditBalance(String user, BigDecimal amount) {
        Store.Member m = store.member(user);
        check(m != null, "用户不存在");
        check(amount != null && amount.signum() > 0, "金额有误");
        m.Balance = Store.money(m.Balance.add(amount));
        addFinance(m.UserCode, 0, amount, "余额充值");
    }

    /** Grants a coupon; validDate "yyyy-MM-dd HH:mm:ss", empty or null for 30 days. Returns its HDBNum. */
    public synchronized String grantCoupon(String user, BigDecimal parValue, String validDate) {
        Store.Member m = store.member(user);
        check(m != null, "用户不存在");
        check(parValue != null && parValue.signum() > 0, "面值有误");
        Store.Coupon c = new Store.Coupon();
        c.HDBNum = store.id("HDB");
        c.UserCode = m.UserCode;
        c.ParValue = Store.money(parValue);
        c.BatchNo = "$" + c.ParValue.toPlainString() + " 运费券";
        c.ValidDate = validDate == null || validDate.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)) : validDate;
        store.coupons.put(c.HDBNum, c);
        return c.HDBNum;
    }
}
