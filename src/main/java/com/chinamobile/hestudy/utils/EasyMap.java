/*
 * A HashMap from string keys to arbitrary values, with typed getters that turn absent or null-like
 * entries into defaults. Every getter runs the value through check, which treats both a real null
 * and any value whose toString is "null" as missing; the int and boolean getters then parse the
 * value's text, while getMap and getList cast it. chainPut and call allow building a map fluently.
 */
package com.chinamobile.hestudy.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 使用map继承增强实现的，封装为更简易的使用接口
 *
 *
 */
public class EasyMap extends HashMap<String, Object> implements Serializable {
    private static final long serialVersionUID = 1L;

    public EasyMap() {
    }

    public EasyMap(Map<String, Object> map) {
        super(map);
    }

    public EasyMap chainPut(String key, Object value) {
        this.put(key, value);
        return this;
    }

    public static EasyMap call() {
        return new EasyMap();
    }

    /**
     * 得到int型数据
     *
     * @param key 键
     * @param def 返回失败的默认值
     * @return 返回key所对应的值
     */
    public int getInt(String key, int def) {
        Object temp = this.get(key);
        try {
            // Parses the value's text, so an Integer 12 or the string "12" both give 12, while
            // "abc", "1.5" or an out-of-range number hit the catch and return def.
            return check(temp) ? Integer.valueOf(temp.toString()).intValue() : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * 得到String类型的值
     *
     * @param key 键
     * @return 返回String类型的值
     */
    public String getString(String key) {
        Object temp = this.get(key);
        return check(temp) ? temp.toString() : "";
    }

    /**
     * 得到子的EasyMap
     *
     * @param key 键
     * @return 返回子的EasyMap
     */
    public EasyMap getMap(String key) {
        Object temp = this.get(key);
        // The value is cast, not converted: a stored plain HashMap or any other non-EasyMap object
        // makes this throw ClassCastException.
        temp = check(temp) ? (EasyMap) temp : null;
        return (EasyMap) temp;
    }

    /**
     * 得到子的List<EasyMap>
     * @param key 键
     * @return 返回子的List<EasyMap>
     */
    public List<EasyMap> getList(String key) {
        Object temp = this.get(key);
        // Unchecked cast: only the container is checked to be a List, so non-EasyMap elements
        // surface as ClassCastException later, when a caller reads them as EasyMap.
        temp = check(temp) ? (List) temp : null;
        return (List) temp;
    }

    /**
     * 得到子的List<EasyMap>
     * @param key 键
     * @return 返回子的List<EasyMap>
     */
    public List<EasyMap> getList(String key, int from, int to) {
        List<EasyMap> temp = getList(key);
        // The sublist is taken only when the list has at least to elements; a shorter list comes
        // back whole and a missing key gives null. Example: 8 items with from 0, to 5 gives items
        // 0 to 4; 3 items gives all 3. The sublist is a view backed by the stored list.
        if (check(temp) && temp.size() >= to) {
            temp = temp.subList(from, to);
        }
        return temp;
    }

    /**
     * 偿试得到boolean类型的数据，如果键不存在等，则返回null
     * @param key 键
     * @return Boolean
     */
    public Boolean getBoolean(String key) {
        Object temp = this.get(key);
        // parseBoolean yields true only for text equal to "true" ignoring case, so "1" or "yes"
        // give false, not null.
        return check(temp) ? Boolean.parseBoolean(temp.toString()) : null;
    }

    /**
     * 偿试得到boolean类型的数据，如果键不存在等，则返回所指定的默认值
     * @param key 键
     * @param def 返回默认值
     * @return boolean
     */
    public boolean getBoolean(String key, boolean def) {
        Object temp = this.get(key);
        return check(temp) ? Boolean.parseBoolean(temp.toString()) : def;
    }

    /**
     * 得到指定的长度字符串
     */
    public String getString(String key, int len) {
        String temp = getString(key);
        if (temp.length() > len) {
            // Keeps len - 1 characters before the ellipsis: "abcdefg" with len 5 becomes
            // "abcd...", 7 characters long; a value no longer than len comes back unchanged.
            temp = temp.substring(0, len - 1) + "...";
        }
        return temp;
    }

    /**
     * 检查数据正确性
     */
    private boolean check(Object temp) {
        return temp != null && !temp.toString().equals("null");
    }
}
