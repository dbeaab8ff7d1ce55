// Stand-in for the app's backend service (not reachable here): answers every path of the client's API
// (see ApiConstant) in the envelope {code, desc, data}, with in-memory state seeded from data.json and
// placeholder images served from images/. It also plays the SMS gateway: codes are printed to System.out.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE_SIZE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static StubServer instance;
    /** Paths that need a logged-in TOKEN (others answer without one). */
    private static final Set<String> USER_PATHS = Set.of("/metauser/checkToken", "/metauser/mineInfo", "/pay/pay",
            "/nft/findMineNFTs", "/nft/findMineNFTDetailById", "/nft/gainSettingPassword", "/nft/examplesOfNFT",
            "/metauser/mineExamplesOfRecord", "/metauser/mineOrderList", "/nft/gainMineSyntheticList",
            "/nft/gainMineSyntheticDetails", "/nft/syntheticDetails", "/nft/gainActionInfo", "/metauser/mineSystemMessage",
            "/metauser/conversionCode", "/metauser/commitQuestion", "/metauser/identityAuthentication",
            "/metauser/initOperationPassword", "/metauser/alertOperationPassword", "/metauser/alertUserNickname",
            "/metauser/alertUserHeadPortrait", "/metauser/applyCancelAccount", "/metauser/complementToSendActionReward");

    /** The seed as loaded; notice, banners and action are read from it live, so a test may change them. */
    public final JsonObject data;
    private final File dir;
    private final String images;
    private final String aesKey;
    private final Map<String, Drop> drops = new LinkedHashMap<>();
    private final Map<String, Recipe> recipes = new LinkedHashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, User> users = new LinkedHashMap<>(); // by phone
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(); // phone -> code
    private final Map<String, Integer> serials = new HashMap<>();
    private final List<Nft> nfts = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<JsonObject> questions = new ArrayList<>();
    private int seq = 10000;
    private Headers lastHeaders = new Headers();
    private String okDesc;
    private final Map<String, String[]> refusals = new HashMap<>();

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    /** Starts the server once (later calls return the running one). */
    public static synchronized StubServer start(int port) {
        if (instance == null) {
            try {
                instance = new StubServer(port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private StubServer(int port) throws IOException {
        dir = new File(System.getProperty("stub.server.dir", "stubs/server"));
        String root = "http://127.0.0.1:" + port;
        images = root + "/images";
        String seed = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(seed.replace("{IMG}", images).replace("{ROOT}", root)).getAsJsonObject();
        aesKey = data.get("AES_KEY").getAsString();
        JsonObject brand = data.getAsJsonObject("brand");
        for (JsonElement e : data.getAsJsonArray("drops")) {
            JsonObject o = brand.deepCopy();
            e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), en.getValue()));
            Drop d = GSON.fromJson(o, Drop.class);
            d.SELL_TIME = LocalDateTime.now().plusMinutes(d.SELL_MINUTES).withNano(0).format(TIME);
            d.CREATETIME = d.SELL_TIME;
            d.SELL_MINUTES = null;
            drops.put(d.ID, d);
        }
        for (JsonElement e : data.getAsJsonArray("synthetics")) {
            Recipe r = GSON.fromJson(e, Recipe.class);
            recipes.put(r.ID, r);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        PayVendor.install(server);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("[stub-server] listening on " + root + " (data " + dir.getAbsolutePath() + ")");
    }

    // ---- accessors for tests ----

    /** Marks the newest unpaid order with this ORDERID, ID or CELL_ID paid and grants its NFT (billing never does). */
    public synchronized boolean markOrderPaid(String id) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.PAYSTATE != 2 && (id.equals(o.ORDERID) || id.equals(o.ID) || id.equals(o.CELL_ID))) {
                User u = users.values().stream().filter(x -> x.USERID.equals(o.USERID)).findFirst().get();
                o.PAYSTATE = 2;
                o.PAY_TIME = now();
                o.NFT_SERIAL_NUMBER = grant(u, drops.get(o.CELL_ID)).SERIAL_NUMBER;
                msg(u, "您购买的《" + o.NFT_NAME + "》已支付成功，藏品已发放到账。");
                return true;
            }
        }
        return false;
    }

    /** Puts a drop on presale until the given SELL_TIME (a countdown a test can see end); returns the old SELL_TIME. */
    public synchronized String presale(String id, String sellTime) {
        Drop d = drops.get(id);
        String old = d.SELL_TIME;
        d.SELL_TIME = sellTime;
        d.SELL_STATE = 2;
        return old;
    }

    /** The SMS code last issued for this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The next call of this path answers with this code and desc (e.g. 499 banned, 680 real name needed). */
    public synchronized void refuseOnce(String path, String code, String desc) {
        refusals.put(path, new String[]{code, desc});
    }

    /** A header of the last API request, or null. */
    public synchronized String lastHeader(String name) {
        return lastHeaders.getFirst(name);
    }

    /** The feedback last committed (QUESTION_DESC, QUESTION_IMAGES, USERID), or null. */
    public synchronized JsonObject lastQuestion() {
        return questions.isEmpty() ? null : questions.get(questions.size() - 1);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            File f = new File(new File(dir, "images"), path.substring(8));
            boolean ok = f.isFile() && !path.contains("..");
            send(ex, ok ? 200 : 404, "image/png", ok ? Files.readAllBytes(f.toPath()) : new byte[0]);
            return;
        }
        JsonObject p = params(ex);
        JsonObject reply = new JsonObject();
        synchronized (this) {
            okDesc = "成功";
            lastHeaders = ex.getRequestHeaders();
            try {
                Object result = route(path, p, ex.getRequestHeaders());
                reply.addProperty("code", "0");
                reply.addProperty("desc", okDesc);
                reply.add("data", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
            } catch (Fail f) {
                reply.addProperty("code", f.code);
                reply.addProperty("desc", f.getMessage());
            }
        }
        System.out.println("[stub-server] " + ex.getRequestMethod() + " " + path + " " + p + " -> " + reply.get("code"));
        if ("404".equals(reply.get("code").getAsString())) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        String query = ex.getRequestURI().getQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.addProperty(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> p.add(en.getKey(), en.getValue()));
        } catch (RuntimeException ignored) {
            // not JSON: no body parameters
        }
        return p;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object route(String path, JsonObject p, Headers h) {
        tick();
        String[] refusal = refusals.remove(path);
        if (refusal != null) throw new Fail(refusal[0], refusal[1]);
        switch (path) {
            case "/metauser/checkSendSMS": return checkSendSMS(p);
            case "/metauser/sendSMSRecord": return new JsonObject();
            case "/metauser/phoneLogin": return phoneLogin(p);
            case "/metauser/gainNoticeInfo": return data.get("notice");
            case "/metauser/bannerList": return list(data.getAsJsonArray("banners"));
            case "/nft/gainHomeList":
                return page(drops.values().stream().filter(d -> !"N".equals(d.IS_SHOW)).collect(Collectors.toList()), p);
            case "/nft/gainIssuanceOfCalendar": {
                List<Drop> l = new ArrayList<>();
                data.getAsJsonArray("calendar").forEach(e -> l.add(drops.get(e.getAsString())));
                l.sort((a, b) -> a.SELL_TIME.compareTo(b.SELL_TIME));
                return list(GSON.toJsonTree(l));
            }
            case "/nft/findNFTDetailsById": return drop(s(p, "ID"));
            default:
                if (!USER_PATHS.contains(path)) throw new Fail("404", "not found");
                return userRoute(path, p, user(h));
        }
    }

    private Object userRoute(String path, JsonObject p, User u) {
        switch (path) {
            case "/metauser/checkToken": return u;
            case "/metauser/mineInfo": {
                JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
                JsonObject action = data.getAsJsonObject("action");
                for (String k : new String[]{"IS_SHOW_ACTION", "ACTION_TITLE", "ACTION_DESC"}) o.add(k, action.get(k));
                o.addProperty("MINE_NFT_COUNT", mine(u, n -> true).size());
                o.addProperty("SYNTHETIC_COUNT", recipes.size());
                o.addProperty("UNREAD_SYSTEM_MESSAGE_COUNT", newest(messages, m -> m.RECEIVE_USERID.equals(u.USERID) && "N".equals(m.IS_READ)).size());
                return o;
            }
            case "/pay/pay": return pay(u, p);
            case "/nft/findMineNFTs": return page(mine(u, n -> true), p);
            case "/nft/findMineNFTDetailById": return ownNft(u, s(p, "ID"));
            case "/nft/gainSettingPassword": {
                JsonObject o = new JsonObject();
                o.addProperty("IS_SETTING_OPERATING_PASSWORD", u.IS_SETTING_OPERATING_PASSWORD);
                return o;
            }
            case "/nft/examplesOfNFT": return transfer(u, p);
            case "/metauser/mineExamplesOfRecord":
                return page(newest(records, r -> r.USERID.equals(u.USERID) || r.RECEIVE_USERID.equals(u.USERID)), p);
            case "/metauser/mineOrderList": {
                String type = s(p, "TYPE");
                return page(newest(orders, o -> o.USERID.equals(u.USERID) && ("1".equals(type)
                        || "2".equals(type) && o.PAYSTATE == 2 || "3".equals(type) && o.PAYSTATE == 3
                        || "4".equals(type) && o.PAYSTATE == 1)), p);
            }
            case "/nft/gainMineSyntheticList": {
                JsonArray a = new JsonArray();
                recipes.values().forEach(r -> a.add(recipe(u, r)));
                return page(a, p);
            }
            case "/nft/gainMineSyntheticDetails": {
                Recipe r = recipes.get(s(p, "ID"));
                if (r == null) throw new Fail("合成活动不存在");
                return recipe(u, r);
            }
            case "/nft/syntheticDetails": return synthesize(u, s(p, "ID"));
            case "/nft/gainActionInfo": return actionInfo(u);
            case "/metauser/mineSystemMessage": {
                JsonObject o = page(newest(messages, m -> m.RECEIVE_USERID.equals(u.USERID)), p);
                for (Message m : messages) {
                    if (m.RECEIVE_USERID.equals(u.USERID) && "N".equals(m.IS_READ)) {
                        m.IS_READ = "Y";
                        m.READ_TIME = now();
                    }
                }
                return o;
            }
            case "/metauser/conversionCode": {
                String dropId = data.getAsJsonObject("conversionCodes").has(s(p, "CODE"))
                        ? data.getAsJsonObject("conversionCodes").get(s(p, "CODE")).getAsString() : null;
                if (dropId == null) throw new Fail("兑换码无效");
                if (!usedCodes.add(s(p, "CODE"))) throw new Fail("兑换码已被使用");
                Nft n = grant(u, drops.get(dropId));
                msg(u, "兑换码兑换成功，获得《" + n.NFT_NAME + "》" + n.SERIAL_NUMBER + "。");
                okDesc = "兑换成功";
                return null;
            }
            case "/metauser/commitQuestion": {
                p.addProperty("USERID", u.USERID);
                p.addProperty("CREATETIME", now());
                questions.add(p);
                okDesc = "提交成功，感谢您的反馈";
                return null;
            }
            case "/metauser/identityAuthentication": return realName(u, p);
            case "/metauser/initOperationPassword": {
                if ("Y".equals(u.IS_SETTING_OPERATING_PASSWORD)) throw new Fail("操作密码已设置");
                setPassword(u, s(p, "PASSWORD"));
                okDesc = "操作密码设置成功";
                return null;
            }
            case "/metauser/alertOperationPassword": {
                if (!"Y".equals(u.REAL_NAME_AUTHENTICATION)) throw new Fail("请先完成实名认证");
                if (!s(p, "NAME").equals(u.name) || !s(p, "ID_CARD").equalsIgnoreCase(u.idCard)) throw new Fail("姓名或身份证号不正确");
                setPassword(u, s(p, "PASSWORD"));
                okDesc = "操作密码修改成功";
                return null;
            }
            case "/metauser/alertUserNickname": {
                String name = s(p, "NICKNAME").trim();
                if (name.isEmpty() || name.length() > 16) throw new Fail("昵称需为1-16个字符");
                u.NICKNAME = name;
                okDesc = "昵称修改成功";
                return null;
            }
            case "/metauser/alertUserHeadPortrait": {
                if (s(p, "HEAD_PORTRAIT").isEmpty()) throw new Fail("头像不能为空");
                u.HEAD_PORTRAIT = s(p, "HEAD_PORTRAIT");
                okDesc = "头像修改成功";
                return null;
            }
            case "/metauser/applyCancelAccount": {
                u.cancelApplied = true;
                okDesc = "注销申请已提交，我们将在7个工作日内处理";
                return null;
            }
            case "/metauser/complementToSendActionReward": {
                int n = reward(u);
                if (n == 0) throw new Fail("暂无可补发的奖励");
                okDesc = "已补发" + n + "份奖励";
                return null;
            }
            default: throw new IllegalStateException(path);
        }
    }

    // ---- users ----

    private Object checkSendSMS(JsonObject p) {
        String phone = s(p, "PHONE");
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        String code = smsCodes.computeIfAbsent(phone, k -> String.format("%06d", RANDOM.nextInt(1000000)));
        System.out.println("[stub-server] SMS code for " + phone + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("IS_REGISTER", users.containsKey(phone) ? "Y" : "N");
        return o;
    }

    private Object phoneLogin(JsonObject p) {
        String phone = s(p, "PHONE");
        if (s(p, "SMS_CODE").isEmpty() || !s(p, "SMS_CODE").equals(smsCodes.get(phone))) throw new Fail("验证码错误");
        User u = users.get(phone);
        if (u == null) {
            String invite = s(p, "INVITE_CODE").trim();
            User inviter = users.values().stream().filter(x -> x.INVITE_CODE.equalsIgnoreCase(invite)).findFirst().orElse(null);
            if (!invite.isEmpty() && inviter == null) throw new Fail("邀请码不存在");
            u = register(phone, inviter);
        }
        smsCodes.remove(phone);
        tokens.remove(u.TOKEN);
        u.TOKEN = hex(32);
        tokens.put(u.TOKEN, u);
        okDesc = "登录成功";
        return u;
    }

    private User register(String phone, User inviter) {
        User u = new User();
        u.USERID = id();
        u.PHONE = phone;
        u.NICKNAME = "藏友" + phone.substring(7);
        u.HEAD_PORTRAIT = images + "/avatar.png";
        u.BLOCK_CHAIN_ADDRESS = "0x" + hex(40);
        u.REGISTERED_TIME = now();
        do {
            u.INVITE_CODE = hex(6).toUpperCase();
        } while (users.values().stream().anyMatch(x -> x.INVITE_CODE.equals(u.INVITE_CODE)));
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            KeyPair kp = g.generateKeyPair();
            u.PUBLIC_KEY = Base64.getEncoder().encodeToString(kp.getPublic().getEncoded());
            u.key = kp.getPrivate();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (inviter != null) {
            u.inviter = inviter.USERID;
            msg(inviter, "好友 " + phone.substring(0, 3) + "****" + phone.substring(7) + " 已通过您的邀请码注册。");
        }
        users.put(phone, u);
        msg(u, "欢迎加入！您的区块链地址已生成：" + u.BLOCK_CHAIN_ADDRESS);
        return u;
    }

    /** The user of the TOKEN header; with DATA_SIGN, it must decrypt to TOKEN + REQUEST_ID + AES key. */
    private User user(Headers h) {
        User u = tokens.get(String.valueOf(h.getFirst("TOKEN")));
        if (u == null || h.getFirst("USERID") != null && !u.USERID.equals(h.getFirst("USERID"))) {
            throw new Fail("444", "登录信息失效,请重新登录");
        }
        String sign = h.getFirst("DATA_SIGN");
        if (sign != null && !(u.TOKEN + h.getFirst("REQUEST_ID") + aesKey).equals(decrypt(sign, u.key))) {
            throw new Fail("444", "签名校验失败,请重新登录");
        }
        return u;
    }

    private static String decrypt(String sign, PrivateKey key) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.getDecoder().decode(sign)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Object realName(User u, JsonObject p) {
        if ("Y".equals(u.REAL_NAME_AUTHENTICATION)) throw new Fail("您已完成实名认证");
        if (s(p, "NAME").trim().isEmpty()) throw new Fail("姓名不能为空");
        if (!s(p, "ID_CARD").matches("\\d{17}[\\dXx]")) throw new Fail("身份证号格式不正确");
        u.name = s(p, "NAME").trim();
        u.idCard = s(p, "ID_CARD");
        u.REAL_NAME_AUTHENTICATION = "Y";
        users.values().stream().filter(x -> x.USERID.equals(u.inviter)).findFirst().ifPresent(this::reward);
        okDesc = "实名认证成功";
        return null;
    }

    /** Grants the campaign rewards for each real-named invitee not yet rewarded; returns how many were granted. */
    private int reward(User inviter) {
        int n = 0;
        for (User x : users.values()) {
            if (inviter.USERID.equals(x.inviter) && "Y".equals(x.REAL_NAME_AUTHENTICATION) && x.rewardTime == null) {
                x.rewardTime = now();
                for (JsonElement e : data.getAsJsonObject("action").getAsJsonArray("REWARDS")) {
                    Nft nft = grant(inviter, drops.get(e.getAsString()));
                    msg(inviter, "邀请好友 " + x.NICKNAME + " 完成实名，获得奖励《" + nft.NFT_NAME + "》。");
                    n++;
                }
            }
        }
        return n;
    }

    private static void setPassword(User u, String password) {
        if (!password.matches("\\d{6}")) throw new Fail("密码必须为6位数字");
        u.password = password;
        u.IS_SETTING_OPERATING_PASSWORD = "Y";
    }

    private Object actionInfo(User u) {
        JsonObject o = data.getAsJsonObject("action").deepCopy();
        JsonArray mats = new JsonArray();
        o.remove("REWARDS").getAsJsonArray().forEach(e -> mats.add(material(u, drops.get(e.getAsString()))));
        o.add("MATERIALS", mats);
        o.addProperty("INVITE_CODE", u.INVITE_CODE);
        JsonArray invited = new JsonArray();
        for (User x : users.values()) {
            if (!u.USERID.equals(x.inviter)) continue;
            JsonObject i = new JsonObject();
            i.addProperty("ID", x.USERID);
            i.addProperty("USERID", x.USERID);
            i.addProperty("INVITE_CODE", u.INVITE_CODE);
            i.addProperty("PHONE", x.PHONE);
            i.addProperty("NICKNAME", x.NICKNAME);
            i.addProperty("HEAD_PORTRAIT", x.HEAD_PORTRAIT);
            i.addProperty("IS_REAL_NAME_AUTHENTICATION", x.REAL_NAME_AUTHENTICATION);
            i.addProperty("CREATETIME", x.REGISTERED_TIME);
            i.addProperty("IS_HAVE_RECEIVE", x.rewardTime != null ? "Y" : "N");
            i.addProperty("RECEIVE_TIME", x.rewardTime);
            invited.add(i);
        }
        o.add("INVITE_USERS", invited);
        return o;
    }

    // ---- NFTs, orders, transfers, synthesis ----

    private Drop drop(String id) {
        Drop d = drops.get(id);
        if (d == null) throw new Fail("藏品不存在");
        return d;
    }

    private Nft ownNft(User u, String id) {
        return nfts.stream().filter(n -> n.ID.equals(id) && n.USERID.equals(u.USERID)).findFirst()
                .orElseThrow(() -> new Fail("藏品不存在"));
    }

    private List<Nft> mine(User u, Predicate<Nft> filter) {
        return newest(nfts, n -> n.USERID.equals(u.USERID) && filter.test(n));
    }

    private Nft grant(User u, Drop d) {
        Nft n = new Nft();
        n.ID = id();
        n.USERID = u.USERID;
        n.NFT_SRC_ID = d.ID;
        n.NFT_NAME = d.NFT_NAME;
        n.NFT_URL = d.NFT_URL;
        n.NFT_TYPE = d.NFT_TYPE;
        n.NFT_CLASS_ID = d.NFT_CLASS_ID;
        n.ISSUER_NICKNAME = d.ISSUER_NICKNAME;
        n.ISSUER_HEAD_PORTRAIT = d.ISSUER_HEAD_PORTRAIT;
        n.BRAND_PARTY_NICKNAME = d.BRAND_PARTY_NICKNAME;
        n.BRAND_PARTY_HEAD_PORTRAIT = d.BRAND_PARTY_HEAD_PORTRAIT;
        n.DESCRIBES = d.DESCRIBES.isEmpty() ? "" : d.DESCRIBES.get(0).get("content").getAsString();
        n.SERIAL_NUMBER = String.format("#%04d/%d", serials.merge(d.ID, 1, Integer::sum), d.LIMIT_SELL_COUNT);
        n.NFT_HASH = "0x" + hex(64);
        n.CREATETIME = n.UPDATETIME = now();
        d.REMAINING_COUNT = Math.max(0, d.REMAINING_COUNT - 1);
        nfts.add(n);
        return n;
    }

    private Object pay(User u, JsonObject p) {
        Drop d = drop(s(p, "ID"));
        int payType = "2".equals(s(p, "PAY_TYPE")) ? 2 : 1;
        Order o = orders.stream().filter(x -> x.USERID.equals(u.USERID) && x.CELL_ID.equals(d.ID) && x.PAYSTATE == 1)
                .findFirst().orElse(null);
        if (o == null) {
            if (d.SELL_STATE != 1) throw new Fail("藏品未在售");
            if (d.REMAINING_COUNT <= 0) throw new Fail("藏品已售罄");
            o = new Order();
            o.ID = id();
            o.ORDERID = "MC" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.ID;
            o.USERID = u.USERID;
            o.CELL_ID = d.ID;
            o.NFT_NAME = d.NFT_NAME;
            o.NFT_URL = d.NFT_URL;
            o.NFT_TYPE = d.NFT_TYPE;
            o.ISSUER_NICKNAME = d.ISSUER_NICKNAME;
            o.BRAND_PARTY_NICKNAME = d.BRAND_PARTY_NICKNAME;
            o.LIMIT_SELL_COUNT = d.LIMIT_SELL_COUNT;
            o.PAY_MONEY = o.SELL_MONEY = o.AMOUNT_MONEY = d.NFT_PRICE;
            o.CREATETIME = o.ORDER_TIME = now();
            o.TIME_EXPIRE = LocalDateTime.now().plusMinutes(data.get("ORDER_EXPIRE_MINUTES").getAsInt()).withNano(0).format(TIME);
            orders.add(o);
        }
        o.PAYTYPE = payType;
        o.UPDATETIME = now();
        JsonObject cfg = data.getAsJsonObject("pay");
        if (payType == 1) {
            // The sign at the end is random hex. It is not an RSA2 signature computed over the
            // other parameters with a merchant key, as in Alipay's own app-pay order strings, so
            // nothing here can pass Alipay's signature check.
            return "app_id=" + cfg.get("ALIPAY_APPID").getAsString() + "&biz_content={\"out_trade_no\":\"" + o.ORDERID
                    + "\",\"total_amount\":\"" + String.format("%.2f", o.PAY_MONEY / 100.0) + "\",\"subject\":\"" + o.NFT_NAME
                    + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2"
                    + "&timestamp=" + now() + "&version=1.0&sign=" + hex(64);
        }
        JsonObject wx = new JsonObject();
        wx.addProperty("RETURNCODE", "SUCCESS");
        wx.addProperty("RETURNMSG", "OK");
        wx.addProperty("RESULTCODE", "SUCCESS");
        wx.addProperty("TRADETYPE", "APP");
        wx.addProperty("APPID", cfg.get("WX_APPID").getAsString());
        wx.addProperty("MCHID", cfg.get("WX_PARTNERID").getAsString());
        wx.addProperty("PARTNERID", cfg.get("WX_PARTNERID").getAsString());
        // PREPAYID is built locally from ORDERID. WeChat Pay issues the prepay id from its own
        // order API, and SIGN below is random rather than computed over these fields with the
        // merchant key, so the WeChat Pay SDK cannot complete a real payment with this object.
        wx.addProperty("PREPAYID", "wx" + o.ORDERID);
        wx.addProperty("NONCESTR", hex(32));
        wx.addProperty("TIMESTAMP", String.valueOf(System.currentTimeMillis() / 1000));
        wx.addProperty("PACKAGE", "Sign=WXPay");
        wx.addProperty("SIGN", hex(32).toUpperCase());
        return wx;
    }

    private Object transfer(User u, JsonObject p) {
        Nft n = ownNft(u, s(p, "ID"));
        String address = s(p, "BLOCKCHAIN_ADDRESS").trim();
        if (address.isEmpty()) throw new Fail("区块链地址不能为空");
        User to = users.values().stream().filter(x -> x.BLOCK_CHAIN_ADDRESS.equalsIgnoreCase(address)).findFirst()
                .orElseThrow(() -> new Fail("接收地址不存在"));
        if (to == u) throw new Fail("不能转赠给自己");
        if ("Y".equals(u.IS_SETTING_OPERATING_PASSWORD) && !s(p, "PASSWORD").equals(u.password)) throw new Fail("操作密码错误");
        Record r = new Record();
        r.ID = id();
        r.MINE_NFT_ID = n.ID;
        r.USERID = u.USERID;
        r.NICKNAME = u.NICKNAME;
        r.BLOCK_CHAIN_ADDRESS = u.BLOCK_CHAIN_ADDRESS;
        r.HEAD_PORTRAIT = u.HEAD_PORTRAIT;
        r.RECEIVE_USERID = to.USERID;
        r.RECEIVE_NICKNAME = to.NICKNAME;
        r.RECEIVE_BLOCK_CHAIN_ADDRESS = to.BLOCK_CHAIN_ADDRESS;
        r.RECEIVE_HEAD_PORTRAIT = to.HEAD_PORTRAIT;
        r.NFT_NAME = n.NFT_NAME;
        r.NFT_URL = n.NFT_URL;
        r.SERIAL_NUMBER = n.SERIAL_NUMBER;
        r.NFT_TYPE = n.NFT_TYPE;
        r.NFT_HASH = n.NFT_HASH;
        r.CREATETIME = r.UPDATETIME = now();
        records.add(r);
        n.USERID = to.USERID;
        n.UPDATETIME = now();
        msg(to, u.NICKNAME + " 转赠给您《" + n.NFT_NAME + "》" + n.SERIAL_NUMBER + "。");
        msg(u, "您已将《" + n.NFT_NAME + "》" + n.SERIAL_NUMBER + " 转赠给 " + to.BLOCK_CHAIN_ADDRESS + "。");
        okDesc = "转赠成功";
        return null;
    }

    private JsonObject material(User u, Drop d) {
        JsonObject m = GSON.toJsonTree(d).getAsJsonObject();
        m.remove("DESCRIBES");
        m.addProperty("NFT_SRC_ID", d.ID);
        m.addProperty("MINE_COUNT", mine(u, n -> n.NFT_SRC_ID.equals(d.ID)).size());
        return m;
    }

    private JsonObject recipe(User u, Recipe r) {
        Drop result = drops.get(r.NFT_ID);
        JsonObject o = GSON.toJsonTree(r).getAsJsonObject();
        for (String k : new String[]{"NFT_NAME", "NFT_URL", "NFT_TYPE", "NFT_CLASS_ID", "ISSUER_NICKNAME", "ISSUER_HEAD_PORTRAIT",
                "BRAND_PARTY_NICKNAME", "BRAND_PARTY_HEAD_PORTRAIT", "CREATETIME"}) {
            o.add(k, GSON.toJsonTree(result).getAsJsonObject().get(k));
        }
        JsonArray mats = new JsonArray();
        r.MATERIALS.forEach(id -> mats.add(material(u, drops.get(id))));
        o.add("MATERIALS", mats);
        return o;
    }

    private Object synthesize(User u, String id) {
        Recipe r = recipes.get(id);
        if (r == null) throw new Fail("合成活动不存在");
        if (r.REMAINING_COUNT <= 0) throw new Fail("合成名额已满");
        for (String m : r.MATERIALS) {
            if (mine(u, n -> n.NFT_SRC_ID.equals(m)).isEmpty()) throw new Fail("合成材料不足");
        }
        for (String m : r.MATERIALS) {
            List<Nft> own = mine(u, n -> n.NFT_SRC_ID.equals(m));
            nfts.remove(own.get(own.size() - 1));
        }
        r.REMAINING_COUNT--;
        Nft n = grant(u, drops.get(r.NFT_ID));
        msg(u, "合成成功，获得《" + n.NFT_NAME + "》" + n.SERIAL_NUMBER + "。");
        okDesc = "合成成功";
        return null;
    }

    /** Presales whose time has come go on sale; unpaid orders past TIME_EXPIRE are cancelled. */
    private void tick() {
        String now = now();
        drops.values().forEach(d -> {
            if (d.SELL_STATE == 2 && d.SELL_TIME.compareTo(now) <= 0) d.SELL_STATE = 1;
        });
        orders.forEach(o -> {
            if (o.PAYSTATE == 1 && o.TIME_EXPIRE.compareTo(now) <= 0) o.PAYSTATE = 3;
        });
    }

    // ---- helpers ----

    private void msg(User u, String text) {
        Message m = new Message();
        m.ID = id();
        m.RECEIVE_USERID = u.USERID;
        m.CONTENT = text;
        m.CREATETIME = m.UPDATETIME = now();
        messages.add(m);
    }

    private static <T> List<T> newest(List<T> list, Predicate<T> filter) {
        List<T> l = list.stream().filter(filter).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    private static JsonObject page(Object list, JsonObject p) {
        JsonArray all = GSON.toJsonTree(list).getAsJsonArray();
        int from = Math.max(0, s(p, "PAGE").matches("\\d+") ? Integer.parseInt(s(p, "PAGE")) * PAGE_SIZE : 0);
        JsonArray part = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) part.add(all.get(i));
        return list(part);
    }

    private static JsonObject list(JsonElement datas) {
        JsonObject o = new JsonObject();
        o.add("DATAS", datas);
        return o;
    }

    private static String s(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private String id() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String hex(int length) {
        StringBuilder b = new StringBuilder();
        while (b.length() < length) b.append(Integer.toHexString(RANDOM.nextInt(16)));
        return b.toString();
    }

    /** A failed call: code "1" (business) unless given, desc = message. */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(String desc) {
            this("1", desc);
        }

        Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    // ---- wire entities (field names as the client's models) ----

    private static class User {
        String USERID, PHONE, PUBLIC_KEY, REAL_NAME_AUTHENTICATION = "N", NICKNAME, BLOCK_CHAIN_ADDRESS, HEAD_PORTRAIT,
                REGISTERED_TIME, SIGNATURE = "", INVITE_CODE, IS_SETTING_OPERATING_PASSWORD = "N", TOKEN;
        int ROLE;
        transient PrivateKey key;
        transient String password, name, idCard, inviter, rewardTime;
        transient boolean cancelApplied;
    }

    private static class Drop {
        String ID, NFT_NAME, NFT_URL, CONTRACT_ADDRESS, SELL_TIME, CREATETIME, IS_SHOW = "Y", NFT_TYPE, NFT_CLASS_ID,
                ISSUER_NICKNAME, ISSUER_HEAD_PORTRAIT, BRAND_PARTY_NICKNAME, BRAND_PARTY_HEAD_PORTRAIT;
        int NFT_PRICE, LIMIT_SELL_COUNT, REMAINING_COUNT, SELL_STATE;
        Integer SELL_MINUTES;
        List<JsonObject> DESCRIBES = new ArrayList<>();
    }

    private static class Nft {
        String ID, USERID, SERIAL_NUMBER, NFT_STATE = "1", NFT_HASH, NFT_NAME, NFT_URL, NFT_TYPE, NFT_CLASS_ID, NFT_SRC_ID,
                CREATETIME, UPDATETIME, NFT_IS_DEAL = "N", ISSUER_HEAD_PORTRAIT, ISSUER_NICKNAME, BRAND_PARTY_HEAD_PORTRAIT,
                BRAND_PARTY_NICKNAME, DESCRIBES;
    }

    private static class Order {
        String ID, ORDERID, USERID, CELL_ID, NFT_NAME, NFT_URL, NFT_TYPE, NFT_SERIAL_NUMBER = "", ISSUER_NICKNAME,
                BRAND_PARTY_NICKNAME, CREATETIME, UPDATETIME, ORDER_TIME, PAY_TIME, TIME_EXPIRE;
        int LIMIT_SELL_COUNT, PAY_MONEY, SELL_MONEY, AMOUNT_MONEY, PAYTYPE, PAYSTATE = 1;
    }

    private static class Record {
        String ID, USERID, RECEIVE_USERID, CREATETIME, UPDATETIME, MINE_NFT_ID, NICKNAME, BLOCK_CHAIN_ADDRESS, HEAD_PORTRAIT,
                RECEIVE_NICKNAME, RECEIVE_BLOCK_CHAIN_ADDRESS, RECEIVE_HEAD_PORTRAIT, NFT_NAME, NFT_URL, SERIAL_NUMBER, NFT_TYPE, NFT_HASH;
    }

    private static class Message {
        String ID, CONTENT, IS_READ = "N", READ_TIME, RECEIVE_USERID, CREATETIME, UPDATETIME;
        List<String> IMAGES = new ArrayList<>();
    }

    private static class Recipe {
        String ID, NFT_ID, SYNTHETIC_TITLE, SYNTHETIC_DESC, SYNTHETIC_EQUITY;
        int LIMIT_SELL_COUNT, REMAINING_COUNT;
        List<String> MATERIALS;
    }
}
