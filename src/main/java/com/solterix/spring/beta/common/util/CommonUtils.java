/*
 * Static helpers for Android app code: null-tolerant string checks and splitting, number parsing
 * with fallbacks, BigDecimal arithmetic from float or string input, date formatting and comparison
 * against the current time, file-size and decimal formatting, JSON parsing through Gson and
 * org.json, and main-thread dispatch. Many helpers route their null and empty handling through a
 * few base checks (nullToEmpty, isNullOrEmpty, isAnyEmpty, hasNull, isEmpty), so a change to one
 * of those shifts the behaviour of its callers. No helper keeps state between calls, and each
 * format or parse call builds its own formatter or Gson instance.
 */
package com.solterix.spring.beta.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.solterix.core.content.callback.ValueConsumer;
import com.solterix.core.content.exceptions.UiThreadOnly;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class CommonUtils {
    public static long lastTime = 0;

    /**
     * Integer.valueOf throws NumberFormatException for null as well as for non-numeric text, so
     * both return defaultNum; toInt("12x", 5) logs and returns 5.
     */
    public static int toInt(String text, int defaultNum) {
        int number = defaultNum; //默认值
        try {
            number = Integer.valueOf(text); //解析数字
        } catch (NumberFormatException e) {
            Log.e("", "cbInt => ", e);
        }
        return number;
    }

    /**
     * compareTo ignores scale, so "1.0" and "1.00" compare as 0; text that is not a decimal number
     * throws NumberFormatException from the BigDecimal constructor, uncaught.
     */
    public static int compareDecimal(String num1, String num2) {
        BigDecimal decimal1 = new BigDecimal(num1);
        BigDecimal decimal2 = new BigDecimal(num2);
        return decimal1.compareTo(decimal2);
    }

    /**
     * Same fallback as toInt, for long values; null or "abc" yields defaultNum.
     */
    public static long toLong(String text, long defaultNum) {
        long number = defaultNum; //默认值
        try {
            number = Long.valueOf(text); //解析数字
        } catch (NumberFormatException e) {
            Log.e("", "cbInt => ", e);
        }
        return number;
    }

    public static CharSequence nullToEmptySeq(CharSequence source) {
        return source == null ? "" : source;
    }

    /**
     * For a class declared as Foo extends Base<String, List<Integer>>, index 0 gives String.class
     * and index 1 gives Object.class, since List<Integer> is a ParameterizedType rather than a
     * Class. A raw superclass or an index out of range also gives Object.class.
     */
    public static Class getSuperclassTypeArg(Class clz, int index) {
        Type type = clz.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
        if (index < actualTypeArguments.length && index >= 0) {
            if (!(actualTypeArguments[index] instanceof Class)) {
                return Object.class;
            }
            return (Class) actualTypeArguments[index];
        }
        return Object.class;
    }

    public static <T> T castSafely(Class<T> clz, Object obj) {
        // isInstance is false for null, so a null obj returns null rather than throwing.
        return clz.isInstance(obj) ? clz.cast(obj) : null;
    }

    public static <T> T fromJson(String json, Class<T> clz) {
        if (hasNull()) {
            return null;
        }
        // Only text that starts with "{" is handed to Gson, so a JSON array or text with leading
        // whitespace returns null.
        if (!isNullOrEmpty(json) && clz != null && json.startsWith("{")) {
            return new Gson().fromJson(json, clz);
        }
        return null;
    }

    public static <T> T getClamped(List<T> list, int index) {
        return getClamped(list, index, null);
    }

    /**
     * The index is clamped into 0..size-1: on a list of 3, index -5 reads element 0 and index 10
     * reads element 2. def is returned only for a null or empty list.
     */
    public static <T> T getClamped(List<T> list, int index, T def) {
        if (list != null && !list.isEmpty()) {
            return list.get(Math.max(0, Math.min(list.size() - 1, index)));
        }
        return def;
    }

    /**
     * Rounds to four places with US symbols so the separator is always ".", then cuts the text two
     * characters after the point: 3.14159 gives "3.1416", then "3.14". Because rounding comes
     * first, 1.23999 gives "1.2400", then "1.24". 0.5 gives ".5000", then ".50", with no leading
     * zero.
     */
    public static String formatTwoDecimals(double d) { // double类型小数点后4位
        DecimalFormat df = new DecimalFormat("#.0000", DecimalFormatSymbols.getInstance(Locale.US));
        String formatStr = df.format(d);
        // 如果以小数点开头
        if (".".equals(formatStr.substring(0, 1))) {
            formatStr = "" + formatStr;
        }
        // 利用字符串截取的方法，获取小数点后两位
        int indexOfSubstring = indexOfSubstring(formatStr, ".");
        formatStr = formatStr.substring(0, indexOfSubstring + 3);
        // 拼接结果返回
        return formatStr;
    }

    /**
     * Works on the float's toString text. 1.5f with r=2 is "1.5": add = 2 - 1 = 1, so one zero is
     * appended, giving "1.50". 3.14159f with r=2 gives add = -3, and the text is cut to "3.14"
     * without rounding. 100 without a point gets "." plus r zeros.
     */
    public static String formatFloat(float f, int r) { //  保留多少位
        String s = f + "";
        int pot = 0;
        if (s.contains(".")) {
            int index = s.indexOf(".");
            int add = r - (s.length() - (index + 1));
            if (add > 0) {
                pot = add;
            } else {
                s = s.substring(0, index + r + 1);
                pot = 0;
            }
        } else {// 没有小数点  如100 -> 100.00
            pot = r;
            s = s + ".";
        }
        for (int i = 0; i < pot; i++) { // 补0
            s = s + "0";
        }
        return s;
    }

    public static String formatFileSize(long size) {
        return formatFileSize(size, null);
    }

    public static String formatFileSize(String size) {
        // An empty string is read as 0; null reaches Long.parseLong, which throws
        // NumberFormatException.
        return formatFileSize(Long.parseLong(size != null && size.length() == 0 ? "0" : size), null);
    }

    /**
     * @param mc 以|分割的后缀配置
     */
    public static String formatFileSize(long size, String mc) {
        // A negative size returns "" before any suffix parsing.
        if (size < 0) {
            return "";
        }
        String strKB = "KB";
        String strMB = "MB";
        String strGB = "GB";
        String Bytes = "Bytes";
        // mc holds "|"-separated entries such as "K:kb|M:mb", each a one-letter key, a colon and a
        // new suffix. Entries of two characters or fewer, like "K:", are ignored, so the default
        // suffix stays.
        if (!isAnyEmpty(mc)) {
            String[] split = mc.trim().split("\\|");
            for (String s : split) {
                s = s.trim();
                if (s.length() > 2) {
                    if (s.startsWith("G:")) {
                        strGB = s.substring(2);
                    } else if (s.startsWith("M:")) {
                        strMB = s.substring(2);
                    } else if (s.startsWith("K:")) {
                        strKB = s.substring(2);
                    } else if (s.startsWith("B:")) {
                        Bytes = s.substring(2);
                    }
                }
            }
        }
        DecimalFormat dft = new DecimalFormat("0.00");
        String num = "";
        // The comparisons are strict, so exactly 1024 stays in bytes as "1024Bytes", while 1536
        // becomes "1.50KB".
        if (size > 1073741824) {
            num = dft.format(size * 1.0 / 1073741824) + strGB;
        } else if (size > 1048576) {
            num = dft.format(size * 1.0 / 1048576) + strMB;
        } else if (size > 1024) {
            num = dft.format(size * 1.0 / 1024) + strKB;
        } else {
            num = size + Bytes;
            return num;
        }
        return num;
    }

    public static String getRunningActivityName(Context context, int index) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most two tasks are requested, so index must be 0 or 1 and within the returned list;
        // otherwise get throws IndexOutOfBoundsException.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(2);
// 获取栈顶的Activity
        if (runningTaskInfo != null) {
            return runningTaskInfo.get(index).topActivity.getClassName().toString();
        }
        return null;
    }

    public static String stripChars(String str) {
        return nullToEmpty(str)
                .replaceAll("", "")
                .replaceAll("", "");
    }

    public static String trimSafe(String str) {
        return nullToEmpty(str).trim();
    }

    public static String[] splitColon(String str) {
        if (str != null) {
            // The regex "\\:" matches a literal colon; "a:b:c" gives ["a", "b", "c"].
            return str.split("\\:");
        }
        return null;
    }

    public static String[] splitString(String string, String regex) {
        // A null or empty string or regex gives null rather than an array.
        if (isAnyEmpty(string, regex)) {
            return null;
        }
        return string.split(regex);
    }

    public static boolean containsSafe(String source, String target) {
        if (!isAnyEmpty(source, target)) {
            return source.contains(target);
        }
        return false;
    }

    /**
     * A null first is treated as "", so equalsSafe(null, "") is true, while any null second gives
     * false.
     */
    public static boolean equalsSafe(String first, String second) {
        if (second != null) {
            return nullToEmpty(first).equals(second);
        }
        return false;
    }

    public static boolean startsWithSafe(String source, String start) {
        return nullToEmpty(source).startsWith(start);
    }

    /**
     * Returns "" when separator is absent, and also when str begins with it; a null str throws.
     */
    public static String substringBefore(String str, String separator) {
        if (str.indexOf(separator) != -1) {
            return str.substring(0, str.indexOf(separator));
        }
        return "";
    }

    /**
     * Scans each start position and compares character by character, returning the first match. An
     * empty substr matches at 0, and a substr longer than str skips the loop and returns -1.
     */
    public static int indexOfSubstring(String str, String substr) {
        for (int i = 0; i <= str.length() - substr.length(); i++) {
            int n = 0;
            while (n < substr.length() && str.charAt(i + n) == substr.charAt(n))
                n++;
            if (n == substr.length())
                return i;
        }
        return -1;
    }

    /**
     * SimpleDateFormat uses the default locale and time zone, so the text depends on device
     * settings.
     */
    public static String formatDate(Long millis, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(new Date(millis));
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.size() <= 0;
    }

    public static String join(String delimiter, List<String> array) {
        if (isEmpty(array)) {
            return "";
        }
        // Joins through the varargs overload, so empty elements are skipped there too.
        return join(delimiter, array.toArray(new String[array.size()]));
    }

    /**
     * A null collection or null index array counts as in range, and so does an empty index list;
     * any single bad index returns true.
     */
    public static boolean isIndexOutOfRange(Collection collection, int... indexes) {
        if (collection != null && indexes != null) {
            for (int index : indexes) {
                if (index < 0 || index >= collection.size()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String join(String delimiter, String... array) {
        StringBuilder builder = new StringBuilder();
        // An empty or null delimiter yields "", even when the array has elements.
        if (!isEmptyArray(array) && !isAnyEmpty(delimiter)) {
            for (String s : array) {
                if (!isAnyEmpty(s)) {
                    builder.append(s);
                    builder.append(delimiter);
                }
            }
            // One trailing character is removed; with "," and ["a", "", "b"] the builder holds
            // "a,b," and the result is "a,b".
            if (builder.length() > 0) {
                builder.delete(builder.length() - 1, builder.length());
            }
        }
        return builder.toString();
    }

    public static BigDecimal subtract(float num1, float num2) {
        // String.valueOf gives the float's short decimal text, so 0.1f becomes exactly 0.1 in
        // BigDecimal rather than its binary expansion.
        return subtract(String.valueOf(num1), String.valueOf(num2));
    }

    public static <T> boolean isEmptyArray(T[] array) {
        return array == null || array.length == 0;
    }

    public static <K, V> List<V> valuesToList(Map<K, V> map) {
        List<V> result = new ArrayList<>();
        if (map != null) {
            // The list order is the map's key iteration order.
            for (K k : map.keySet()) {
                result.add(map.get(k));
            }
        }
        return result;
    }

    public static String defaultIfEmpty(String str, String defaultStr) {
        return isNullOrEmpty(str) ? defaultStr : str;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs at once, before this method returns; from other
        // threads it is posted and runs later on the main looper.
        if (isMainThread()) {
            runnable.run();
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(runnable);
        }
    }

    public static <T> void forEachNonNull(Collection<T> collection, ValueConsumer<T> consumer) {
        if (consumer == null || collection == null) {
            return;
        }
        for (T t : collection) {
            if (t == null) {
                continue;
            }
            consumer.accept(t);
        }
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * The ints are boxed so contains can match them with Integer.equals; a null source stays null
     * and gives false.
     */
    public static boolean containsInt(int target, int[] source) {
        Integer[] arr = null;
        if (source != null) {
            arr = new Integer[source.length];
            for (int i = 0; i < source.length; i++) {
                arr[i] = source[i];
            }
        }
        return contains(target, arr);
    }

    public static boolean contains(Object target, Object[] source) {
        if (target == null || source == null || source.length <= 0) {
            return false;
        }
        for (Object s : source) {
            if (target.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public static String formatCurrentTime(String pattern) {
        long curTime = System.currentTimeMillis();
        // Locale.CHINA decides month and weekday names in the output; the time zone is still the
        // device default.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(new Date(curTime));
    }

    /**
     * Any parse failure, including null, is caught and returns false; signed text like "-7" counts
     * as an integer.
     */
    public static boolean isInteger(String string) {
        try {
            int i = Integer.valueOf(string);
            System.out.println(i);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isNowAfter(String dateTime, String pattern) {
        return compareWithNow(dateTime, pattern, true);
    }

    /**
     * Both ends are exclusive: now must be after start and before end.
     */
    public static boolean isInPeriod(String start, String end, String pattern) {
        return isNowBefore(end, pattern) && isNowAfter(start, pattern);
    }

    /**
     * parseDateTime returns -1 on a parse failure, so an unparseable dateTime makes isNowAfter
     * true and isNowBefore false. Both bounds are strict; a time equal to now gives false either
     * way.
     */
    private static boolean compareWithNow(String dateTime, String pattern, boolean greaterThan) {
        long curTime = System.currentTimeMillis();
        long compareTime = parseDateTime(dateTime, pattern);
        return greaterThan ? curTime > compareTime : curTime < compareTime;
    }

    public static boolean isNowBefore(String dateTime, String pattern) {
        return compareWithNow(dateTime, pattern, false);
    }

    public static long parseDateTime(String dateTime, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            return sdf.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String formatTimestamp(String formatString, long timeStamp) {
        SimpleDateFormat sdf = null;
        try {
            sdf = new SimpleDateFormat(formatString, Locale.CHINA);
            // timeStamp is in seconds and is scaled to milliseconds; an invalid pattern throws
            // IllegalArgumentException from the constructor, which is caught and returns "".
            return sdf.format(new Date(timeStamp * 1000));
        } catch (IllegalArgumentException e) {
            Log.e("", "formatDate => ", e);
        }
        return "";
    }

    /**
     * A null array counts as having a null; an empty argument list gives false.
     */
    public static boolean hasNull(Object... objects) {
        boolean hasNull = false;
        if (objects == null) {
            hasNull = true;
        }
        if (!hasNull) {
            for (Object o : objects) {
                if (o == null) {
                    return true;
                }
            }
        }

        return hasNull;
    }

    /**
     * An empty argument list returns true; the first value that fails to parse stops the loop and
     * returns false.
     */
    public static boolean isAllLong(String... strings) {
        try {
            for (String s : strings) {
                Long.valueOf(s);
            }
            return true;
        } catch (NumberFormatException e) {
            Log.e("", "xlLong => ", e);
            return false;
        }
    }

    public static BigDecimal subtract(String num1, String num2) {
        BigDecimal b1 = new BigDecimal(num1);
        BigDecimal b2 = new BigDecimal(num2);
        return b1.subtract(b2);
    }

    //判空
    public static boolean isAnyEmpty(String... strings) {
        boolean isEmpty = false;
        if (strings == null || strings.length == 0) {
            isEmpty = true;
        }
        if (!isEmpty) {
            for (String s : strings) {
                if (TextUtils.isEmpty(s)) {
                    return true;
                }
            }
        }
        return isEmpty;
    }

    /**
     * Returns true for any string that begins with "http".
     */
    public static boolean isHttpUrl(String first) {
        return startsWithAny(first, "http", "https");
    }

    public static boolean startsWithAny(String str, String... first) {
        // Any empty prefix in first makes the whole call return false.
        if (isAnyEmpty(str) || isAnyEmpty(first)) {
            return false;
        }
        for (String s : first) {
            if (str.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean equalsAny(String str, String... second) {
        if (isAnyEmpty(str) || second == null) {
            return false;
        }
        for (String s : second) {
            if (str.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public static BigDecimal multiplyRoundDown(float num1, float num2) {
        return multiplyRoundDown(String.valueOf(num1), String.valueOf(num2));
    }

    public static String formatTimestampString(String formatString, String timeStamp) {
        if (CommonUtils.isAllLong(timeStamp)){
           return formatTimestamp(formatString, Long.valueOf(timeStamp));
        }
        return "";
    }

    public static BigDecimal multiplyRoundDown(String num1, String num2) {
        BigDecimal b1 = new BigDecimal(num1);
        BigDecimal b2 = new BigDecimal(num2);
        // ROUND_DOWN drops digits toward zero at two places: 2.478 becomes 2.47 and -2.478 becomes
        // -2.47.
        return b1.multiply(b2).setScale(2, BigDecimal.ROUND_DOWN);
    }

    public static String multiplyFileSize(String num1, String num2) {
        // Both parses throw NumberFormatException for non-numeric text; the product goes through
        // the four-place round and two-place cut of formatTwoDecimals.
        return formatTwoDecimals(Double.parseDouble(num1) * Double.parseDouble(num2));
    }

    public static <T> List<T> parseJsonList(String json, Class<T> classType) {
        List<T> result = new ArrayList<>();
        // Only text that starts with "[" is parsed; otherwise the empty list is returned.
        if (classType == null || isNullOrEmpty(json) || !json.startsWith("[")) {
            return result;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements that are not JSON objects, such as numbers or nested arrays, are
                // skipped. Malformed JSON is caught and returns whatever was added before the
                // error.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    T data = new Gson().fromJson(jsonObject.toString(), classType);
                    result.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void checkUiThread() {
        // Throws UiThreadOnly when called off the main thread; callers use it as a precondition
        // guard.
        if (!CommonUtils.isMainThread()) {
            throw new UiThreadOnly();
        }
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * 纯文本的换行转成 html 的换行
     */
    public static String toHtmlText(String text) {
        // Only "\n" is replaced, so a "\r\n" pair keeps its "\r" before the "<br>".
        return nullToEmpty(text).replace("\n", "<br>");
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static <T> boolean containsElement(final T[] array, final T objectToFind) {
        // A null array or null objectToFind gives false; null elements are skipped rather than
        // compared.
        if (hasNull(array, objectToFind)) {
            return false;
        }
        for (T element : array) {
            if (element != null && element.equals(objectToFind)) {
                return true;
            }
        }

        return false;
    }
}
