/*
 * Keeps the SDK's local data as JSON strings in one private SharedPreferences file: account and
 * mobile login history, pending orders per uid, and queued statistics events per event name. Each
 * update reads the stored JSON, changes it in memory and writes the whole value back. Reads never
 * return null to public callers; a missing or unreadable value becomes an empty collection. Every
 * method goes through prefs, so StorageUtils must hold a context before any call.
 */
package com.pridevio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hnyl.core.model.PayBean;
import com.hnyl.core.model.UserBean;
import com.pridevio.StorageUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 本地存储（文件 "pridevio"，值为 JSON）：账号历史、手机号历史、按 uid 保存的订单、统计事件缓存。
 * Context 来自 StorageUtils.getContext()。
 */
public class SharedPreferencesUtil {

    /**
     * All keys share this single file; per-user and per-event values are told apart only by the
     * key prefixes below.
     */
    private static final String FILE = "pridevio";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_MOBILES = "mobiles";
    private static final String KEY_PAY = "pay_";
    private static final String KEY_EVENT = "event_";

    private static final Gson GSON = new Gson();
    /**
     * A LinkedHashMap keeps insertion order through JSON, and putLast relies on that order to keep
     * history sorted from oldest to newest.
     */
    private static final Type STRING_MAP = new TypeToken<LinkedHashMap<String, String>>() {}.getType();
    private static final Type PAY_MAP = new TypeToken<HashMap<String, PayBean>>() {}.getType();
    private static final Type EVENT_LIST = new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType();

    /**
     * Throws IllegalStateException instead of returning null, so a missing context fails at the
     * first storage call.
     */
    private static SharedPreferences prefs() {
        Context context = StorageUtils.getContext();
        if (context == null) {
            throw new IllegalStateException("StorageUtils.init(Context) has not been called");
        }
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns null both when the key is absent and when the stored JSON cannot be parsed; callers
     * treat both cases as empty.
     */
    private static <T> T read(String key, Type type) {
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            // A corrupt value is only logged, and the next write for the same key overwrites it.
            LogUtil.e("bad stored json for " + key);
            return null;
        }
    }

    private static void write(String key, Object value) {
        // apply updates the in-memory preferences at once and writes to disk later, so a read
        // right after a write already sees the new value.
        prefs().edit().putString(key, GSON.toJson(value)).apply();
    }

    private static LinkedHashMap<String, String> readMap(String key) {
        LinkedHashMap<String, String> map = read(key, STRING_MAP);
        // Substitutes a new empty map so callers can modify the result and write it back.
        return map == null ? new LinkedHashMap<String, String>() : map;
    }

    // 重新保存的账号移到最后
    private static void putLast(String key, String name, String password) {
        LinkedHashMap<String, String> map = readMap(key);
        // Removing first is needed because re-putting an existing key in a LinkedHashMap keeps its
        // old position; saving A, B and then A again gives the order B, A.
        map.remove(name);
        // A null password is stored as "", so every history entry has a string value.
        map.put(name, password == null ? "" : password);
        write(key, map);
    }

    // ---------- 账号历史 ----------

    public static LinkedHashMap<String, String> getAccounts() {
        return readMap(KEY_ACCOUNTS);
    }

    public static void saveAccountPassword(String account, String password) {
        // Null or empty accounts are ignored, so history never gets an empty key.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        putLast(KEY_ACCOUNTS, account, password);
    }

    public static void saveAccountPassword(String account, UserBean bean) {
        // Only the bean's password is stored; the bean itself must be non-null.
        saveAccountPassword(account, bean.getPassword());
    }

    // ---------- 手机号历史 ----------

    public static LinkedHashMap<String, String> getMobiles() {
        return readMap(KEY_MOBILES);
    }

    public static void saveMobilePassword(String mobile, String password) {
        // Same rule as accounts: null or empty numbers are skipped and a re-saved number moves to
        // the end.
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        putLast(KEY_MOBILES, mobile, password);
    }

    // 从账号历史和手机号历史中删除
    public static void removeAccount(String account) {
        // The name is removed from both histories because a mobile number can also appear as an
        // account entry; each map is rewritten only if it really held the name.
        LinkedHashMap<String, String> accounts = readMap(KEY_ACCOUNTS);
        if (accounts.remove(account) != null) {
            write(KEY_ACCOUNTS, accounts);
        }
        LinkedHashMap<String, String> mobiles = readMap(KEY_MOBILES);
        if (mobiles.remove(account) != null) {
            write(KEY_MOBILES, mobiles);
        }
    }

    // ---------- 订单（按 uid，orderId -> PayBean） ----------

    public static HashMap<String, PayBean> getPayBeans(String uid) {
        // The key is the prefix plus the uid, so uid "42" reads "pay_42"; each user gets a
        // separate order map.
        HashMap<String, PayBean> map = read(KEY_PAY + uid, PAY_MAP);
        return map == null ? new HashMap<String, PayBean>() : map;
    }

    public static void savePayBean(String uid, PayBean bean) {
        HashMap<String, PayBean> map = getPayBeans(uid);
        // Orders are keyed by order id, so saving the same id again replaces the earlier bean.
        map.put(bean.getOrderId(), bean);
        write(KEY_PAY + uid, map);
    }

    public static void removePayBean(String uid, String orderId) {
        HashMap<String, PayBean> map = getPayBeans(uid);
        if (map.remove(orderId) != null) {
            write(KEY_PAY + uid, map);
        }
    }

    // ---------- 统计事件缓存（发送失败时重发） ----------

    public static void setEventSend(String event, HashMap<String, Object> map) {
        // Events are queued under one key per event name; each failed send adds one more parameter
        // map to that event's list.
        ArrayList<HashMap<String, Object>> list = read(KEY_EVENT + event, EVENT_LIST);
        if (list == null) {
            list = new ArrayList<>();
        }
        // Appended at the end, so the list keeps the order in which sends failed.
        list.add(map);
        write(KEY_EVENT + event, list);
    }

    /**
     * 返回 {event: 缓存的参数列表}，没有缓存时为空 map。
     */
    public static HashMap<String, ArrayList<HashMap<String, Object>>> getEventSend(String event) {
        // The result is a one-entry map keyed by the requested event, or empty when nothing is
        // queued or the stored list is unreadable.
        HashMap<String, ArrayList<HashMap<String, Object>>> result = new HashMap<>();
        ArrayList<HashMap<String, Object>> list = read(KEY_EVENT + event, EVENT_LIST);
        if (list != null) {
            result.put(event, list);
        }
        return result;
    }

    public static void deleteEventSend(String event) {
        // Drops the whole queue for that event at once, not single entries.
        prefs().edit().remove(KEY_EVENT + event).apply();
    }
}
