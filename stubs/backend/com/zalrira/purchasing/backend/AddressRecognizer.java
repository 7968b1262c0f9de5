// Stands in for the company's backend's address recognition (a cloud service there): it splits pasted
// text by the region names the app ships in src/main/assets/province.json.
package com.zalrira.purchasing.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a phone number, then province, city and district by name; the text before the region is
 * the person, the text after it the street. A region name also matches without its suffix (省, 市,
 * 区, ...), so "广东深圳南山" is found too.
 */
class AddressRecognizer {

    private static final Pattern PHONE = Pattern.compile("(?<!\\d)(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}|\\d{10})(?!\\d)");
    private static final Pattern LABEL = Pattern.compile("(收件人|收货人|联系人|姓名|手机号码|手机号|手机|联系电话|电话|所在地区|详细地址|地址)[:：]?");
    private static final Pattern SUFFIX = Pattern.compile("(壮族自治区|回族自治区|维吾尔自治区|自治区|特别行政区|自治州|自治县|地区|省|市|区|县|盟|旗)$");

    /** province → city → districts, as the app's asset; empty when the file is missing. */
    private Map<String, Map<String, List<String>>> regions;

    private Map<String, Map<String, List<String>>> regions() {
        if (regions == null || regions.isEmpty()) {
            try {
                String json = new String(Files.readAllBytes(Paths.get("src/main/assets/province.json")), StandardCharsets.UTF_8);
                regions = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, LinkedHashMap<String, List<String>>>>() {
                }.getType());
            } catch (IOException | RuntimeException e) {
                System.out.println("[backend] no region data: " + e);
            }
            if (regions == null) {
                regions = new LinkedHashMap<>();
            }
        }
        return regions;
    }

    /** The AddressPerfectBean keys; null when nothing was recognised. */
    Map<String, Object> recognize(String text) {
        String rest = LABEL.matcher(text).replaceAll(" ");
        String phone = null;
        Matcher m = PHONE.matcher(rest);
        if (m.find()) {
            phone = m.group(1).replace("-", "");
            rest = rest.substring(0, m.start()) + " " + rest.substring(m.end());
        }
        rest = rest.replaceAll("[,，;；、\\s]+", " ").trim();

        String province = "", city = "", county = "";
        int[] first = null, last = null;
        // Province, then a city of it, then a district of that city.
        for (String p : regions().keySet()) {
            int[] f = find(rest, p, 0);
            if (f != null && (first == null || f[0] < first[0])) {
                first = f;
                province = p;
            }
        }
        if (first != null) {
            last = first;
            Map<String, List<String>> cities = regions.get(province);
            for (String c : cities.keySet()) {
                int[] f = find(rest, c, first[1]);
                if (f != null && (city.isEmpty() || f[0] < last[0])) {
                    last = f;
                    city = c;
                }
            }
            int from = last[1];
            for (Map.Entry<String, List<String>> c : cities.entrySet()) {
                if (!city.isEmpty() && !city.equals(c.getKey())) {
                    continue;
                }
                for (String d : c.getValue()) {
                    int[] f = find(rest, d, from);
                    if (f != null && (county.isEmpty() || f[0] < last[0])) {
                        last = f;
                        county = d;
                        city = c.getKey();
                    }
                }
            }
            if (city.isEmpty() && cities.size() == 1) {
                city = cities.keySet().iterator().next();
            }
        } else {
            // No province written: look for a city, else a district, anywhere.
            for (Map.Entry<String, Map<String, List<String>>> p : regions.entrySet()) {
                for (Map.Entry<String, List<String>> c : p.getValue().entrySet()) {
                    int[] f = find(rest, c.getKey(), 0);
                    if (f != null && (first == null || f[0] < first[0])) {
                        first = f;
                        province = p.getKey();
                        city = c.getKey();
                    }
                }
            }
            last = first;
            for (Map.Entry<String, Map<String, List<String>>> p : regions.entrySet()) {
                for (Map.Entry<String, List<String>> c : p.getValue().entrySet()) {
                    if (first != null && !c.getKey().equals(city)) {
                        continue;
                    }
                    for (String d : c.getValue()) {
                        int[] f = find(rest, d, first == null ? 0 : first[1]);
                        if (f != null && (county.isEmpty() || f[0] < last[0])) {
                            last = f;
                            county = d;
                            province = p.getKey();
                            city = c.getKey();
                        }
                    }
                }
            }
            if (first == null) {
                first = last;
            }
        }
        if (phone == null && first == null) {
            return null;
        }
        String person = first == null ? "" : rest.substring(0, first[0]).trim();
        String detail = last == null ? rest : rest.substring(last[1]).trim();
        if (person.isEmpty()) {
            // The name may follow the street ("…路1号 张三") or lead it when no region was found.
            String[] words = detail.split(" ");
            for (int i : new int[]{words.length - 1, 0}) {
                if (words.length > 1 && words[i].length() <= 5 && !words[i].matches(".*\\d.*")) {
                    person = words[i];
                    detail = detail.replaceFirst(i == 0 ? "^" + Pattern.quote(person) : Pattern.quote(person) + "$", "").trim();
                    break;
                }
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("person", person);
        r.put("phonenum", phone);
        r.put("province", province);
        r.put("city", city);
        r.put("county", county);
        r.put("town", "");
        r.put("detail", detail);
        r.put("county_code", "");
        return r;
    }

    /** {start, end} of the name, or of the name without its suffix, at or after from. */
    private static int[] find(String text, String name, int from) {
        int i = text.indexOf(name, from);
        if (i >= 0) {
            return new int[]{i, i + name.length()};
        }
        String shortName = SUFFIX.matcher(name).replaceFirst("");
        if (shortName.length() >= 2 && !shortName.equals(name)) {
            i = text.indexOf(shortName, from);
            if (i >= 0) {
                return new int[]{i, i + shortName.length()};
            }
        }
        return null;
    }
}
