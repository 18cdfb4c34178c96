/*
 * Reads values out of JSON text as strings, turning each parse failure or missing key into "", so
 * callers compare with "" instead of catching exceptions.
 */
package com.brabeno.watermarkcamera.utils.net;

import org.json.JSONObject;

/*
服务器返回JSON解析
 */
public class ParseContent {

    private ParseContent() {
    }

    //取 json 中 key 的值（字符串、数字或数组/对象的JSON文本），不存在或不是JSON时返回 ""
    public static String getExistWord(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            // JSON null and absent keys both give ""; numbers come back as text, and objects and
            // arrays as their JSON text.
            return object.isNull(key) ? "" : object.get(key).toString();
        } catch (Exception e) {
            return "";
        }
    }

    //取 json[key][subKey] 的值
    public static String getExistWord(String json, String key, String subKey) {
        // Nested lookup: the inner object is reparsed from the text of json[key], and a failure at
        // either level gives "".
        return getExistWord(getExistWord(json, key), subKey);
    }

    public static boolean isExistWord(String json, String key, String subKey) {
        // A value that is an empty string also counts as absent.
        return !"".equals(getExistWord(json, key, subKey));
    }
}
