/*
 * Stores SDK data in one private SharedPreferences file: strings and the four primitive wrappers
 * under their own type, and any other object as Gson JSON. On top of that it keeps two account
 * records: the last signed-in user as one JSON object, and a JSON array of saved accounts. Every
 * list change reads the whole array, edits it in memory and writes it back whole. Writes use
 * apply, so they reach disk asynchronously, while later reads in the same process already see the
 * new values.
 */
package com.peltetra.means;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltetra.msdk.api.UserInfo;
import com.peltetra.msdk.api.UserInfoBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SharedPreferences 存取：基本类型直接保存，其他对象保存为 JSON
 */
public class SPUtils {
    /**
     * Every key, including last_user and user_list, lives in this one file.
     */
    private static final String FILE_NAME = "ry_sdk_data";
    private static final String KEY_LAST_USER = "last_user";
    private static final String KEY_USER_LIST = "user_list";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A value of none of the five handled types, such as a list or a bean, is written as JSON text
     * with putString. Read it back through the Class-based get or through Gson, not through the
     * Object get.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, new Gson().toJson(value));
        }
        editor.apply();
    }

    /**
     * The type of the default picks the getter, so it must match the type stored under key. Any
     * other default, including null, goes through getString and so must be a String or null.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    /**
     * 读取以 JSON 保存的对象，没有时返回 null
     */
    public static <T> T get(Context context, String key, Class<T> clazz) {
        // Returns null when the key is absent. Only keys whose value was written as JSON text by
        // put can be parsed here.
        String json = sp(context).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    public static void putLastUser(Context context, String account, String password, String phone, String token, String uid) {
        put(context, KEY_LAST_USER, new UserInfo(account, password, phone, token, uid));
    }

    public static UserInfo getLastUser(Context context) {
        UserInfo user = get(context, KEY_LAST_USER, UserInfo.class);
        // Returns a UserInfo with every field empty when last_user is absent but the account list
        // is not. The result is null only when neither record exists.
        return user == null && !getUserList(context).isEmpty() ? new UserInfo("", "", "", "", "") : user;
    }

    /**
     * 新登录的账号排在最前，每个账号只保留一条
     */
    public static void putUserToList(Context context, UserInfoBean user) {
        // Example: the saved list is [a, b, c] and b logs in again. Every entry for b is removed,
        // the new b goes in at index 0, and [b, a, c] is written back.
        List<UserInfoBean> users = withoutAccount(getUserList(context), user.getAccount());
        users.add(0, user);
        putUserToList(context, users);
    }

    /**
     * 从保存的账号列表中删除该账号
     */
    public static void removeUserFromList(Context context, String account) {
        // An account that is not in the list leaves the list unchanged, but the list is still
        // rewritten.
        putUserToList(context, withoutAccount(getUserList(context), account));
    }

    /**
     * Removes every matching entry in place through the iterator, so duplicates all go, and
     * returns the same list object it was given.
     */
    private static List<UserInfoBean> withoutAccount(List<UserInfoBean> users, String account) {
        Iterator<UserInfoBean> iterator = users.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getAccount().equals(account)) {
                iterator.remove();
            }
        }
        return users;
    }

    /**
     * 用给出的列表替换保存的账号列表
     */
    public static void putUserToList(Context context, List<UserInfoBean> users) {
        // Goes through the JSON branch of put, which is the form getUserList parses.
        put(context, KEY_USER_LIST, users);
    }

    public static List<UserInfoBean> getUserList(Context context) {
        // An absent key parses the default "[]" into an empty ArrayList, so a fresh install sees
        // no accounts rather than null.
        List<UserInfoBean> users = new Gson().fromJson(sp(context).getString(KEY_USER_LIST, "[]"),
                new TypeToken<ArrayList<UserInfoBean>>() {}.getType());
        return users;
    }
}
