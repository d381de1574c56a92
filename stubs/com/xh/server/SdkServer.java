// A plain stand-in for the SDK server (sign-in and billing are not rebuilt): a small HTTP server
// on 127.0.0.1 answering the paths HttpApi posts to from the request's own values. It keeps
// accounts, tokens, SMS codes (printed, and given by lastCode), real-name state (adult or not from
// the ID number's birth date) and orders, which stay unpaid unless a test's own markPaid call
// says otherwise. It serves the pages and the ball image its answers point to.
package com.xh.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xh.libcommon.tools.encrypt.EncryptUtils;
import com.xh.sdk.tools.HttpsParam;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class SdkServer {
    private static final int OK = 200;

    private final String gameKey;
    private final Random random = new Random();
    private HttpServer server;
    private String baseUrl;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Boolean> orders = new HashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private int nextUid = 10000;
    private int nextOrder = 1;

    private static class Account {
        String uid;
        String uname;
        String mobile;
        String password;
        /** null until the real name is bound; then whether the ID number's holder is 18 or older. */
        Boolean adult;
    }

    private static class Answer extends Exception {
        final int code;

        Answer(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public SdkServer(String gameKey) {
        this.gameKey = gameKey;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized void markPaid(String orderNo) {
        orders.put(orderNo, true);
    }

    /** The form values of the last request to path, or null. */
    public synchronized Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            if (path.endsWith(".png")) {
                send(exchange, "image/png", ballImage());
            } else {
                send(exchange, "text/html; charset=utf-8",
                        ("<html><body><h3>" + path + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Map<String, String> form = readForm(exchange.getRequestBody());
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (this) {
            lastRequests.put(path, form);
            try {
                checkSign(form);
                answer.put("data", answer(path, form));
                answer.put("code", OK);
                answer.put("msg", "成功");
            } catch (Answer e) {
                answer.put("code", e.code);
                answer.put("msg", e.getMessage());
            }
        }
        send(exchange, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String path, Map<String, String> form) throws Answer {
        switch (path) {
            case "/api/sdk/sy/init": {
                Map<String, Object> device = map("idfa", form.get("idfa"), "app_version", form.get("app_version"));
                return map("common", map("device", EncryptUtils.encodeString(JSON.toJSONString(device), gameKey)),
                        "url", map("page", map("agreement", baseUrl + "/page/agreement")));
            }
            case "/api/sdk/com/ball":
                return map("full_img", baseUrl + "/img/ball.png");
            case "/api/sdk/com/initDialog":
                return map("state", 1, "url", baseUrl + "/page/init-notice", "back", 1);
            case "/api/sdk/com/loginDialog":
                return map("state", 1, "url", baseUrl + "/page/login-notice", "back", 1, "interval", 0);
            case "/api/sdk/com/topMsg":
                return map("state", 1, "url", baseUrl + "/page/news", "content", "欢迎来到游戏，祝您游戏愉快！");
            case "/api/sdk/com/logoutDialog":
            case "/api/log/device":
            case "/api/log/role":
                return null;
            case "/api/sdk/com/uname":
                return map("uname", "xh" + (100000 + random.nextInt(900000)), "password", "pw" + (1000 + random.nextInt(9000)));
            case "/api/sdk/sy/reg/account": {
                Map<String, Object> uinfo = uinfo(form);
                String uname = (String) uinfo.get("uname");
                if (accounts.containsKey(uname)) {
                    throw new Answer(1001, "账号已存在");
                }
                return login(newAccount(uname, null, (String) uinfo.get("password")), true);
            }
            case "/api/sdk/sy/login/account": {
                Map<String, Object> uinfo = uinfo(form);
                Account account = accounts.get(uinfo.get("uname"));
                if (account == null) {
                    throw new Answer(1002, "账号不存在");
                }
                if (!uinfo.get("password").equals(account.password)) {
                    throw new Answer(1003, "密码错误");
                }
                return login(account, false);
            }
            case "/api/sdk/sy/login/token":
                return login(byToken(form), false);
            case "/api/com/mobile/code": {
                String mobile = form.get("mobile");
                boolean registered = byMobile(mobile) != null;
                if ("reg".equals(form.get("type")) && registered) {
                    throw new Answer(1005, "该手机号已注册");
                }
                if ("findpwd".equals(form.get("type")) && !registered) {
                    throw new Answer(1006, "该手机号未注册");
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(mobile, code);
                System.out.println("[SdkServer] SMS code for " + mobile + ": " + code);
                return null;
            }
            case "/api/sdk/sy/login/mobile": {
                String mobile = (String) uinfo(form).get("mobile");
                checkCode(mobile, form.get("code"));
                Account account = byMobile(mobile);
                boolean isNew = account == null;
                return login(isNew ? newAccount(mobile, mobile, null) : account, isNew);
            }
            case "/api/sdk/sy/reg/mobile": {
                Map<String, Object> uinfo = uinfo(form);
                String mobile = (String) uinfo.get("mobile");
                checkCode(mobile, form.get("code"));
                if (byMobile(mobile) != null || accounts.containsKey(mobile)) {
                    throw new Answer(1005, "该手机号已注册");
                }
                return login(newAccount(mobile, mobile, (String) uinfo.get("password")), true);
            }
            case "/api/sdk/com/reset/password": {
                Account account = byMobile(form.get("mobile"));
                if (account == null) {
                    throw new Answer(1006, "该手机号未注册");
                }
                checkCode(form.get("mobile"), form.get("code"));
                account.password = form.get("password");
                return null;
            }
            case "/api/sdk/com/idAuth/config": {
                Account account = byToken(form);
                if (account.adult == null) {
                    return map("need_auth", true, "enter_game", true, "heartbeat", true, "delay", 0, "msg", "请完成实名认证");
                }
                return map("need_auth", false, "enter_game", account.adult, "heartbeat", true, "delay", 3,
                        "msg", account.adult ? "" : minorMessage());
            }
            case "/api/sdk/com/idAuth/info": {
                Account account = byToken(form);
                return map("is_auth", account.adult != null, "enter_game", account.adult == null || account.adult,
                        "auth_result", account.adult == null ? 0 : 1);
            }
            case "/api/sdk/com/idCard/bind": {
                Account account = byToken(form);
                LocalDate birth;
                try {
                    birth = LocalDate.parse(form.get("id_number").substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (RuntimeException e) {
                    return map("is_auth", false, "enter_game", true, "auth_result", 2);
                }
                account.adult = Period.between(birth, LocalDate.now()).getYears() >= 18;
                return map("is_auth", true, "enter_game", account.adult, "auth_result", 1,
                        "heartbeat", map("step", "3"), "access_token", form.get("access_token"),
                        "error_msg", account.adult ? "" : minorMessage());
            }
            case "/api/sdk/com/idAuth/ping": {
                Account account = byToken(form);
                boolean enter = account.adult == null || account.adult;
                return map("enter_game", enter, "msg", enter ? "" : minorMessage());
            }
            case "/api/my/order": {
                byToken(form);
                String orderNo = "XH" + System.currentTimeMillis() + (nextOrder++);
                orders.put(orderNo, false);
                return map("my_order_no", orderNo, "url", baseUrl + "/page/cashier?order=" + orderNo);
            }
            case "/api/query/order": {
                Boolean paid = orders.get(form.get("my_order_no"));
                if (paid == null) {
                    throw new Answer(1007, "订单不存在");
                }
                return map("play", paid ? 1 : 0);
            }
            default:
                throw new Answer(404, "接口不存在");
        }
    }

    private static String minorMessage() {
        return "根据国家规定，未成年人当前时段不能进入游戏";
    }

    private void checkSign(Map<String, String> form) throws Answer {
        Map<String, Object> values = new HashMap<>(form);
        Object sign = values.remove("sign");
        if (sign == null || !sign.equals(HttpsParam.encodeMd5Parameter(values, gameKey))) {
            throw new Answer(401, "签名错误");
        }
    }

    private void checkCode(String mobile, String code) throws Answer {
        if (code == null || !code.equals(codes.get(mobile))) {
            throw new Answer(1004, "验证码错误");
        }
        codes.remove(mobile);
    }

    private Map<String, Object> uinfo(Map<String, String> form) {
        return JSON.parseObject(EncryptUtils.decodeString(form.get("uinfo"), gameKey));
    }

    private Account byToken(Map<String, String> form) throws Answer {
        Account account = tokens.get(form.get("access_token"));
        if (account == null) {
            throw new Answer(1008, "登录已失效，请重新登录");
        }
        return account;
    }

    private Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (mobile != null && mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private Account newAccount(String uname, String mobile, String password) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.uname = uname;
        account.mobile = mobile;
        account.password = password;
        accounts.put(uname, account);
        return account;
    }

    private Map<String, Object> login(Account account, boolean isReg) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        Map<String, Object> uinfo = map("uid", account.uid, "uname", account.uname, "mobile", account.mobile);
        return map("access_token", token, "is_reg", isReg, "ball", map("url", baseUrl + "/page/ball"),
                "uinfo", EncryptUtils.encodeString(JSON.toJSONString(uinfo), gameKey));
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] ballImage() throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x43A047));
        g.fillOval(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
