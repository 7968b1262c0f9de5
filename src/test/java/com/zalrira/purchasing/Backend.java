package com.zalrira.purchasing;

import com.zalrira.purchasing.backend.BackendServer;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.register.RegisterRtf;
import com.zalrira.purchasing.retroflt.sms.SendSmsRegisterRtf;
import com.zalrira.purchasing.utils.MD5Util;

import java.io.IOException;

/** Test helper: the backend stand-in, started in-process on a free port once per sandbox, with the app's base URL setting pointed at it. */
public final class Backend {
    public static final BackendServer server = new BackendServer();
    private static int next = 0;

    static {
        try {
            server.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("purchasing.baseUrl", "http://127.0.0.1:" + server.getPort() + "/");
    }

    private Backend() {
    }

    /** A phone number no test has used yet (10 digits). */
    public static synchronized String newPhone() {
        return String.format("555%07d", (System.nanoTime() / 1000 + next++) % 10_000_000);
    }

    /** Registers a member through the app's own register calls and returns its phone. */
    public static String register(String password, String invitationCode) throws IOException {
        String phone = newPhone();
        BaseRetrofitProvider provider = BaseRetrofitProvider.getInstance();
        provider.create(SendSmsRegisterRtf.class).SendSmsOfRegisterCall(phone, "", "Android", "").execute();
        RegisterRtf.AccountRegisterBean bean = new RegisterRtf.AccountRegisterBean();
        bean.setAccount(phone);
        bean.setPassword(MD5Util.getMD5Str(password));
        bean.setSPassword(MD5Util.getMD5Str(password));
        bean.setSMSCode(server.smsCode(phone, BackendServer.SMS_REGISTER));
        bean.setDeviceType("Android");
        bean.setInvitationCode(invitationCode);
        if (provider.create(RegisterRtf.class).registerCall(bean).execute().body().Status != 200) {
            throw new IllegalStateException("register refused");
        }
        return phone;
    }
}
