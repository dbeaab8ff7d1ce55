// Stand-in for the pay vendor's server (http://pay.vendor.example, the billing service the embedded pay SDK
// com.base.bj.paysdk calls; the run's http proxy setting sends that host here): registers devices, creates
// Alipay / WeChat orders and answers their state. It never reports an order as paid.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PayVendor {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Registered devices: deviceid -> the registration form. */
    public static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** Orders: outtradeno -> trade_state; always "NOTPAY" unless test code sets another. */
    public static final Map<String, String> orders = new ConcurrentHashMap<>();

    private PayVendor() {
    }

    public static void install(HttpServer server) {
        server.createContext("/app/softuser/addSoftUser", ex -> {
            Map<String, String> form = form(ex);
            devices.put(form.getOrDefault("deviceid", ""), form);
            answer(ex, 1, "", new HashMap<>());
        });
        server.createContext("/app/alipay/createOrder", ex -> {
            Map<String, String> form = form(ex);
            if (create(ex, form)) {
                answer(ex, 1, "", Map.of("orderinfo", orderInfo(form)));
            }
        });
        server.createContext("/app/wxpay/createOrder", ex -> {
            Map<String, String> form = form(ex);
            if (create(ex, form)) {
                String page = "http://pay.vendor.example/app/wxpay/page?outtradeno=" + enc(form.get("outtradeno"));
                answer(ex, 1, "", Map.of("wxpayurl", page));
            }
        });
        // the WeChat H5 pay page: hands the payment over to the WeChat app
        server.createContext("/app/wxpay/page", ex -> {
            String html = "<html><body><script>location.href='weixin://wap/pay?prepayid%3Dstub';</script></body></html>";
            send(ex, "text/html; charset=utf-8", html);
        });
        server.createContext("/app/wxpay/queryOrder", ex -> {
            String state = orders.get(form(ex).getOrDefault("outtradeno", ""));
            if (state == null) {
                answer(ex, -1, "订单不存在", null);
            } else {
                answer(ex, 1, "", Map.of("trade_state", state));
            }
        });
    }

    /** Records a new unpaid order; answers status -1 without an appkey or order number. */
    private static boolean create(HttpExchange ex, Map<String, String> form) throws IOException {
        String no = form.getOrDefault("outtradeno", "");
        if (no.isEmpty() || form.getOrDefault("appkey", "").isEmpty()) {
            answer(ex, -1, "appkey或订单号不能为空", null);
            return false;
        }
        orders.putIfAbsent(no, "NOTPAY");
        return true;
    }

    /** An Alipay app-pay order string (unsigned: Alipay can't be reached here anyway). */
    private static String orderInfo(Map<String, String> form) {
        Map<String, String> biz = new LinkedHashMap<>();
        biz.put("out_trade_no", form.get("outtradeno"));
        biz.put("total_amount", String.format("%.2f", Long.parseLong(form.getOrDefault("amount", "0")) / 100.0));
        biz.put("subject", form.get("tradename"));
        return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&version=1.0"
                + "&biz_content=" + enc(GSON.toJson(biz)) + "&sign=";
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> form = new HashMap<>();
        for (String pair : ((query == null ? "" : query + "&") + body).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange ex, int status, String tipMsg, Object result) throws IOException {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", status);
        json.put("tipMsg", tipMsg);
        json.put("result", result);
        send(ex, "application/json; charset=utf-8", GSON.toJson(json));
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }
}
