/*
 * Sends each account, order, role and report request as a JSON POST to baseUrl plus a path, merges
 * in game, package and current-user fields, and delivers the result on the main thread. Each
 * public method builds its parameters and pairs them with a Reply subclass that names the expected
 * data type and the callback hook to call. post assembles the body on the caller's thread, then
 * ThreadPoolUtil runs send and parsing in the background. A code other than 200, a parse error or
 * a network error becomes onFailure, and a null callback receives nothing. The base URL is cached
 * in a static field shared by all instances.
 */
package com.pridevio;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hnyl.core.YLManager;
import com.hnyl.core.YLUserExtraData;
import com.hnyl.core.model.BaseBean;
import com.hnyl.core.model.PackageDetailBean;
import com.hnyl.core.model.PayBean;
import com.hnyl.core.model.RandomAccountBean;
import com.hnyl.core.model.UserBean;
import com.pridevio.sdk.base.BaseView;
import com.pridevio.sdk.bean.CurrencyDataBean;
import com.pridevio.sdk.bean.HeartbeatEventBean;
import com.pridevio.sdk.utils.ThreadPoolUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号服务端接口。每个请求 POST JSON 到 baseUrl + 路径，在后台线程执行，结果回调在主线程。
 * 应答 {"code":200,"msg":"..","data":{..}}，code 不是 200 时回调 onFailure(msg)。
 */
public class ApiClient implements ApiService, AccountService {

    /**
     * Read lazily from assets while null and kept once found; a value set here from outside is
     * used as is.
     */
    public static String baseUrl;

    /**
     * Failure text used whenever the server gives no message or the request never got an answer.
     */
    private static final String NETWORK_ERROR = "网络异常";
    private static final Gson GSON = new Gson();

    // 账号密码登录（账号或手机号）
    public void loginByMobile(String username, String password, final UserCallback callback) {
        JsonObject p = new JsonObject();
        p.addProperty("username", username);
        p.addProperty("password", password);
        // Shares the login path with loginByPhone; only the key name and the success hook differ.
        post("login", p, new Reply<UserBean>(callback, UserBean.class) {
            @Override
            void onData(BaseBean base, UserBean data) {
                callback.onPhoneRegisterSuccess(data);
            }
        });
    }

    // 手机号登录：验证码或密码
    public void loginByAccount(String mobile, String codeOrPassword, boolean isCode, final UserCallback callback) {
        JsonObject p = new JsonObject();
        p.addProperty("mobile", mobile);
        // The server gets is_code as 1 or 0, and the second value goes under code or password to
        // match it.
        p.addProperty("is_code", isCode ? 1 : 0);
        p.addProperty(isCode ? "code" : "password", codeOrPassword);
        post("phone_login", p, new Reply<UserBean>(callback, UserBean.class) {
            @Override
            void onData(BaseBean base, UserBean data) {
                callback.onAccountLoginSuccess(data);
            }
        });
    }

    @Override
    public void loginByPhone(String mobile, String password, final UserCallback callback) {
        JsonObject p = new JsonObject();
        p.addProperty("mobile", mobile);
        p.addProperty("password", password);
        post("login", p, new Reply<UserBean>(callback, UserBean.class) {
            @Override
            void onData(BaseBean base, UserBean data) {
                callback.onPhoneLoginSuccess(data);
            }
        });
    }

    public void register(String username, String password, final UserCallback callback) {
        JsonObject p = new JsonObject();
        p.addProperty("username", username);
        p.addProperty("password", password);
        post("register", p, new Reply<UserBean>(callback, UserBean.class) {
            @Override
            void onData(BaseBean base, UserBean data) {
                callback.onRegisterSuccess(data);
            }
        });
    }

    /**
     * Channel and type are sent as their enum constant names.
     */
    public void sendCode(LoginChannel channel, LoginType type, String mobile, final UserCallback callback) {
        JsonObject p = new JsonObject();
        p.addProperty("channel", channel.name());
        p.addProperty("type", type.name());
        p.addProperty("mobile", mobile);
        // A null type makes post skip parsing data, so only the base reply reaches the callback.
        post("send_code", p, new Reply<Object>(callback, null) {
            @Override
            void onData(BaseBean base, Object data) {
                callback.onBaseSuccess(base);
            }
        });
    }

    public void tokenLogin(String token, String uid, final UserCallback callback) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        p.addProperty("token", token);
        post("token_login", p, new Reply<UserBean>(callback, UserBean.class) {
            @Override
            void onData(BaseBean base, UserBean data) {
                callback.onSwitchSuccess(data);
            }
        });
    }

    @Override
    public void loginByWeChat(String openId, String accessToken, final UserCallback callback) {
        JsonObject p = new JsonObject();
        p.addProperty("open_id", openId);
        p.addProperty("access_token", accessToken);
        post("wx_login", p, new Reply<UserBean>(callback, UserBean.class) {
            @Override
            void onData(BaseBean base, UserBean data) {
                callback.onWeChatLoginSuccess(data);
            }
        });
    }

    @Override
    public void loginByTap(String tapId, final UserCallback callback) {
        JsonObject p = new JsonObject();
        p.addProperty("tap_id", tapId);
        post("tap_login", p, new Reply<UserBean>(callback, UserBean.class) {
            @Override
            void onData(BaseBean base, UserBean data) {
                callback.onTapLoginSuccess(data);
            }
        });
    }

    // code 为 null 时取当前用户的抖音信息
    public void fetchDouyinInfo(String code, final DouyinAuthListener listener) {
        JsonObject p = new JsonObject();
        if (code != null) {
            p.addProperty("code", code);
        }
        post("dy_info", p, new Reply<UserBean>(listener, UserBean.class) {
            @Override
            void onData(BaseBean base, UserBean data) {
                listener.onDouyinAuthorized(data);
            }
        });
    }

    public void handleDouyinScheme(boolean success, String code, final DouyinAuthListener listener) {
        JsonObject p = new JsonObject();
        p.addProperty("success", success);
        p.addProperty("code", code);
        post("dy_scheme", p, new Reply<UserBean>(listener, UserBean.class) {
            @Override
            void onData(BaseBean base, UserBean data) {
                listener.onDouyinSchemeHandled(data);
            }
        });
    }

    public void fetchRandomAccount(final RandomAccountCallback callback) {
        // Sends only the common fields.
        post("random_account", new JsonObject(), new Reply<RandomAccountBean>(callback, RandomAccountBean.class) {
            @Override
            void onData(BaseBean base, RandomAccountBean data) {
                callback.onRandomAccount(data);
            }
        });
    }

    public void changePassword(String uid, String oldPwd, String newPwd, String token, final BaseCallback callback) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        // Passing uid and token here makes addCommonParams keep them as given instead of using the
        // current user's.
        p.addProperty("token", token);
        p.addProperty("old_password", oldPwd);
        p.addProperty("new_password", newPwd);
        post("change_password", p, baseReply(callback));
    }

    public void resetPassword(String mobile, String code, String newPwd, final BaseCallback callback) {
        JsonObject p = new JsonObject();
        p.addProperty("mobile", mobile);
        p.addProperty("code", code);
        p.addProperty("password", newPwd);
        post("reset_password", p, baseReply(callback));
    }

    public void verifyIdentity(String realName, String idCard, final DouyinAuthListener listener) {
        JsonObject p = new JsonObject();
        p.addProperty("realname", realName);
        p.addProperty("idcard", idCard);
        post("verify", p, new Reply<HeartbeatEventBean>(listener, HeartbeatEventBean.class) {
            @Override
            void onData(BaseBean base, HeartbeatEventBean data) {
                listener.onIdentityVerified(data);
            }
        });
    }

    @Override
    public void fetchHeartbeat(final ApiCallback callback) {
        post("heartbeat", new JsonObject(), new Reply<HeartbeatEventBean>(callback, HeartbeatEventBean.class) {
            @Override
            void onData(BaseBean base, HeartbeatEventBean data) {
                callback.onHeartbeatSuccess(data);
            }
        });
    }

    @Override
    public void checkRegistration(final ApiCallback callback) {
        post("check_reg", new JsonObject(), new Reply<CurrencyDataBean>(callback, CurrencyDataBean.class) {
            @Override
            void onData(BaseBean base, CurrencyDataBean data) {
                callback.onCurrencyDataSuccess(data);
            }
        });
    }

    // 包配置
    public void init(final ApiCallback callback) {
        post("init", new JsonObject(), new Reply<PackageDetailBean>(callback, PackageDetailBean.class) {
            @Override
            void onData(BaseBean base, PackageDetailBean data) {
                callback.onPackageDetailSuccess(data);
            }
        });
    }

    public void createOrder(PayBean payBean, final ApiCallback callback) {
        // The whole PayBean is serialized as the parameter object, so its field names become the
        // request keys.
        post("create_order", GSON.toJsonTree(payBean).getAsJsonObject(), orderReply(callback));
    }

    public void queryOrder(String orderId, final ApiCallback callback) {
        JsonObject p = new JsonObject();
        p.addProperty("orderId", orderId);
        post("query_order", p, orderReply(callback));
    }

    // 角色数据：全部字段 + dataType
    public void submitRole(YLUserExtraData data, final BaseCallback callback) {
        JsonObject p = GSON.toJsonTree(data).getAsJsonObject();
        // addProperty replaces any dataType already produced from the object's fields.
        p.addProperty("dataType", data.getDataType());
        post("role", p, baseReply(callback));
    }

    // 插件数据上报，callback 可为 null（null 时不回调）
    public void report(String sdk, HashMap<String, String> map, final BaseCallback callback) {
        JsonObject p = new JsonObject();
        p.addProperty("sdk", sdk);
        // A null map is sent as an empty object, so data is always present.
        p.add("data", GSON.toJsonTree(map == null ? new HashMap<String, String>() : map));
        post("report", p, baseReply(callback));
    }

    // 事件打点，不回调
    public void reportEvent(String event, String value) {
        JsonObject p = new JsonObject();
        p.addProperty("event", event);
        if (value != null) {
            p.addProperty("value", value);
        }
        // Passing null means post returns after the request without any callback.
        post("event", p, baseReply(null));
    }

    // ---------------------------------------------------------------------------------------

    private static Reply<Object> baseReply(final BaseCallback callback) {
        // Used for requests whose data is ignored; onSuccess receives only the base reply.
        return new Reply<Object>(callback, null) {
            @Override
            void onData(BaseBean base, Object data) {
                // callback is not null when this runs, because post returns before onData when
                // view is null.
                callback.onSuccess(base);
            }
        };
    }

    private static Reply<PayBean> orderReply(final ApiCallback callback) {
        return new Reply<PayBean>(callback, PayBean.class) {
            @Override
            void onData(BaseBean base, PayBean data) {
                callback.onOrderSuccess(data);
            }
        };
    }

    /**
     * 一次请求的结果处理：data 按 type 解析，onData 在主线程执行
     */
    private abstract static class Reply<T> {
        /**
         * The callback to notify; null means no result is delivered.
         */
        final BaseView view;
        /**
         * Class used to parse the data field; null skips parsing and passes null data.
         */
        final Class<T> type;

        Reply(BaseView view, Class<T> type) {
            this.view = view;
            this.type = type;
        }

        abstract void onData(BaseBean base, T data);

        void fail(final String msg) {
            // With no callback, failures are dropped silently.
            if (view == null) {
                return;
            }
            ThreadPoolUtil.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // A null or empty server message is replaced by the generic network error
                    // text.
                    view.onFailure(msg == null || msg.isEmpty() ? NETWORK_ERROR : msg);
                }
            });
        }
    }

    // 请求体在调用线程组装（公共参数取调用时的当前用户），网络在后台线程
    private <T> void post(String path, final JsonObject params, final Reply<T> reply) {
        // Common fields are added to the caller's own object, so they reflect the user signed in
        // at call time.
        addCommonParams(params);
        final String base = getBaseUrl();
        // A missing URL fails at once; fail still posts the failure to the main thread, and no
        // network task starts.
        if (base == null) {
            reply.fail(NETWORK_ERROR);
            return;
        }
        // Adds a slash only when one is missing: a base of host/api or host/api/ with path login
        // both give host/api/login.
        final String url = (base.endsWith("/") ? base : base + "/") + path;
        final String body = GSON.toJson(params);
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Both are final so the main-thread Runnable can read them.
                final BaseBean result;
                final T data;
                try {
                    // A non-JSON or non-object body throws here and is reported as a network
                    // error, as are connection failures inside send.
                    JsonObject answer = JsonParser.parseString(send(url, body)).getAsJsonObject();
                    result = GSON.fromJson(answer, BaseBean.class);
                    // Only code 200 counts as success; any other code passes the server's msg to
                    // fail.
                    if (result.getCode() != 200) {
                        reply.fail(result.getMsg());
                        return;
                    }
                    JsonElement element = answer.get("data");
                    // data is null both for untyped replies and when the answer has no data key,
                    // so onData must accept null.
                    data = reply.type == null || element == null ? null : GSON.fromJson(element, reply.type);
                } catch (Exception e) {
                    reply.fail(NETWORK_ERROR);
                    return;
                }
                // Parsing still runs for requests with no callback; only delivery is skipped.
                if (reply.view == null) {
                    return; // 无回调
                }
                // onData runs on the main thread, so hooks may touch views directly.
                ThreadPoolUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        reply.onData(result, data);
                    }
                });
            }
        });
    }

    // 公共参数；调用方已给出的同名参数优先
    private static void addCommonParams(JsonObject params) {
        // Example: a heartbeat sent while a user is signed in gets game_id, pkg_id, uid and token;
        // with no user it gets only game_id and pkg_id.
        Map<String, String> common = new HashMap<String, String>();
        common.put("game_id", GameConfig.getInstance().getGameId());
        common.put("pkg_id", GameConfig.getInstance().getPkgId());
        UserBean user = YLManager.getInstance().getUserBean();
        if (user != null) {
            common.put("uid", user.getUid());
            common.put("token", user.getToken());
        }
        for (Map.Entry<String, String> entry : common.entrySet()) {
            // A key already in params wins, and a null value is skipped instead of being sent as
            // JSON null.
            if (!params.has(entry.getKey()) && entry.getValue() != null) {
                params.addProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    // baseUrl 未设置时读 assets/pridevio_config.json 的 apiUrl
    private static String getBaseUrl() {
        // Rereads the asset on each call until a URL is found, since a config without apiUrl
        // leaves the field null.
        if (baseUrl == null) {
            try {
                String config = StorageUtils.readAssetFile(StorageUtils.getContext(), "pridevio_config.json");
                if (config != null) {
                    JsonObject json = JsonParser.parseString(config).getAsJsonObject();
                    if (json.has("apiUrl")) {
                        baseUrl = json.get("apiUrl").getAsString();
                    }
                }
            } catch (Exception e) {
                // Any read or parse error returns null and leaves the cache unset, so the next
                // request tries again.
                return null;
            }
        }
        return baseUrl;
    }

    private static String send(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Connecting times out after 10 seconds and reading after 15; a timeout surfaces as an
            // exception in post and becomes the network error text.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            HeaderMap headers = new HeaderMap();
            headers.add("Content-Type", "application/json; charset=utf-8");
            headers.add("Accept", "application/json");
            HttpHeaders.writeHeaders(conn, headers);
            byte[] bytes = body.getBytes("UTF-8");
            // The length is the UTF-8 byte count, not the character count: two Chinese characters
            // take 6 bytes.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            // Status 400 and above reads the error stream, so a JSON error body from the server
            // can still supply its msg.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                // A missing stream becomes an exception, which post reports as the network error
                // text.
                throw new java.io.IOException("empty response");
            }
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                // Reads the whole body in 4096-byte chunks before decoding, so multi-byte
                // characters split across chunks still decode correctly.
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs after the streams are closed, including when writing or reading throws.
            conn.disconnect();
        }
    }
}
