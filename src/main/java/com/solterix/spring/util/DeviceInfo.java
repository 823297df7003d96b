/*
 * Collects device identifiers and hardware details as newline-separated key=value text and derives
 * a stable device id from them. getDeviceInfo fills the static infoBuffer the first time it is
 * found empty, appending system properties from BuildInfo, the MAC, telephony and SIM block from
 * buildDeviceInfoString, every String field of Build, and parsed /proc/cpuinfo lines. getUniqueId
 * caches what resolveDeviceId returns, which is the MD5 hex of the first non-empty source among
 * several, prefixed with a digit naming that source. Both entry points are static synchronized and
 * use AppContext's context, so callers need no prior setup and the caches are shared by the whole
 * process.
 */
package com.solterix.spring.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.beta.common.util.CommonUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Random;

/**
 * This class is responsible of grabbing all the possible information about the
 * device phone, sim, etc.. into a string.
 *
 */
public class DeviceInfo {
    /**
     * Each key is mapped to null in the static initializer below.
     */
    public static final HashMap<String, String> cpuInfoKeys = new HashMap<String, String>();
    /**
     * Cache for getDeviceInfo, where an empty buffer means not yet built. It is only written from
     * fillDeviceInfo, which runs under the class lock taken by getDeviceInfo.
     */
    private static StringBuilder infoBuffer = new StringBuilder();
    /**
     * Result of resolveDeviceId. Null or empty makes getUniqueId compute it again, so a failed
     * lookup is retried on the next call.
     */
    private static String uniqueId = null;
    private Context context;

    /**
     * Fallback SIM operator entries, used only when the real SIM country ISO is empty. Keys are 0
     * to 2, so any index below size() finds an entry.
     */
    private static SparseArray<SimOperatorInfo> simOperators = new SparseArray<SimOperatorInfo>();

    private TelephonyManager telephonyManager;

    static {
        simOperators.put(0, new SimOperatorInfo(46000L, "CHINA MOBILE", ""));
        simOperators.put(1, new SimOperatorInfo(46001L, "CHN-CUGSM", ""));
        simOperators.put(2, new SimOperatorInfo(46002L, "CHINA MOBILE", ""));
        cpuInfoKeys.put("Features", null);
        cpuInfoKeys.put("Processor", null);
        cpuInfoKeys.put("CPU architecture", null);
        cpuInfoKeys.put("Hardware", null);
        cpuInfoKeys.put("Serial", null);
    }

    /**
     * The instance keeps the context only for the resource lookup in getMacFromIfconfig.
     */
    public DeviceInfo(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Lazily builds the text once; later calls return the same content until the process ends.
     */
    public static synchronized String getDeviceInfo() {
        if (infoBuffer.length() == 0) {
            fillDeviceInfo(AppContext.getInstance());
        }

        return infoBuffer.toString();
    }

    /**
     * Example: prefix 1 and value "abc" give "1" followed by the 32 hex characters of MD5("abc"),
     * 33 characters in all. The ""+value concatenation turns a null value into "null" before
     * hashing.
     */
    private static String buildPrefixedId(int prefix, String value) {
     return String.valueOf(prefix)+HashUtils.toHexDigest(""+value);
    }

    /**
     * Sources are tried in a fixed order and the first non-empty one wins, its position recorded
     * by prefixes 1 to 5: ANDROID_ID, the hardware serial, the IMEI, the wlan0 MAC, then the whole
     * telephony block. Any exception returns generatedId, which is null unless step 5 was already
     * reached.
     */
    private static String resolveDeviceId(Context context) {
        String generatedId = null;
        try {
            String androidIdentifier = Settings.System.getString(context.getContentResolver(), 
                Settings.Secure.ANDROID_ID);
            if (!CommonUtils.isNullOrEmpty(androidIdentifier)) return buildPrefixedId(1, androidIdentifier);
            // Build.getSerial is only attempted on API 26 and up, and only with READ_PHONE_STATE
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String androidSerial = Build.getSerial();
                if (!CommonUtils.isNullOrEmpty(androidSerial)) return buildPrefixedId(2 , androidSerial);
            }

            TelephonyManager tm = (TelephonyManager) AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = TelephonyIdentifiers.getImei(AppContext.getInstance(),tm);
            if (!CommonUtils.isNullOrEmpty(deviceId)) return buildPrefixedId(3 , deviceId);
            String wlan0MacAddress = readWlan0Mac();
            if (!CommonUtils.isNullOrEmpty(wlan0MacAddress)) return buildPrefixedId(4 , wlan0MacAddress);
            generatedId = buildDeviceInfoString(context).toString();
            return buildPrefixedId(5 , generatedId);
        } catch (Exception ignore) {
        }
        return generatedId;
    }

    /**
     * Reads in 4096-character chunks until read returns -1 at end of stream.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] cbuf = new char[1024 * 4];
        for (int n; (n = rd.read(cbuf)) >= 0; )
            sb.append(cbuf, 0, n);
        return sb.toString();
    }

    /**
     * FileReader decodes with the platform default charset.
     */
    private static String readFile(String string) throws IOException {
        FileReader reader = new FileReader(string);
        String readed = readAll(reader);
        reader.close();
        return readed;
    }


    public static synchronized String getUniqueId()
    {
        if (CommonUtils.isNullOrEmpty(uniqueId)) {
            uniqueId = resolveDeviceId(AppContext.getInstance());
        }
        return uniqueId;
    }

    /**
     * Clears the buffer first so a rebuild replaces rather than duplicates content. Only
     * IllegalAccessException from getBuildFields is caught, and then the sections appended before
     * it stay in the buffer.
     */
    private static void fillDeviceInfo(Context context) {
        try {
            infoBuffer.delete(0, infoBuffer.length());
            infoBuffer.append(BuildInfo.getBuildInfo());
            infoBuffer.append(buildDeviceInfoString(context));
            infoBuffer.append("\n");
            infoBuffer.append(getBuildFields());
            infoBuffer.append(getCpuInfo());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取本机的wlan0的Mac
     *
     * @throws SocketException
     */
    public static String getWlan0MacAddress() throws SocketException {
        // Walks every network interface, skips those without a hardware address, and keeps the
        // string built for the one named "wlan0". Returns null when no interface has that name.
        String wlanMac = null;
        Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
        while (nis.hasMoreElements()) {
            NetworkInterface ni = nis.nextElement();
            byte[] address = ni.getHardwareAddress();
            if (address == null || address.length == 0){
                continue;
            }
            StringBuilder Mac = new StringBuilder();
            for (byte b : address) {
                Mac.append(String.format("", b));
            }
            if (Mac.length() > 0) {
                Mac.deleteCharAt(Mac.length() - 1);
            }
            String name = ni.getName();
            String currentMac = Mac.toString();
            if (name.equals("wlan0")) {
                wlanMac = currentMac;
            }
        }

        return wlanMac;
    }

    @SuppressLint("HardwareIds")
    private static StringBuilder buildDeviceInfoString(Context context) {
        // Produces the MAC, IMEI, telephony and SIM block that both getDeviceInfo and
        // resolveDeviceId use.
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final WifiInfo winInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();

        String mac;
        StringBuilder deviceInfoBuffer = new StringBuilder();

        // On API 23 and up the MAC is read from sysfs through readWlan0Mac; below that WifiInfo is
        // used.
        if (Build.VERSION.SDK_INT >= 23) {
            mac = readWlan0Mac();
        } else {
            mac = winInfo.getMacAddress();
        }

        if (TextUtils.isEmpty(mac)) {
            try {
                mac = getWlan0MacAddress();
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        // getMacFromIfconfig returns an error string from resources when no "HWaddr" line exists,
        // so the result is empty only when the command itself could not run.
        if (TextUtils.isEmpty(mac)) {
            mac = new DeviceInfo(AppContext.getInstance()).getMacFromIfconfig();
        }

        // Last resort: reuse the MAC stored under "cp_mac_address", or make a random one. Saving
        // it back means later calls report the same random address.
        if (TextUtils.isEmpty(mac) || mac.equals("")) {
            mac = PrefUtils.getPrefString(context, "cp_mac_address", null);
            if (TextUtils.isEmpty(mac)) {
                mac = generateRandomMac();
            }
            PrefUtils.setPrefString(context, "cp_mac_address", mac);
        }

        deviceInfoBuffer.append("MAC").append("=").append(mac);
        // Without an IMEI, which TelephonyIdentifiers returns as "" when READ_PHONE_STATE is
        // missing, the stored generated IMEI is used and IMEI-GEN=1 marks it. A real IMEI is
        // marked 0.
        String deviceId = DeviceInfo.getImei();
        if (TextUtils.isEmpty(deviceId)) {
            deviceInfoBuffer.append("\n").append("IMEI").append("=").append(getStoredImei()).append("\n").append("IMEI-GEN").append("=").append(1);
        } else {
            deviceInfoBuffer.append("\n").append("IMEI").append("=").append(deviceId)
                    .append("\n").append("IMEI-GEN").append("=").append(0);
        }
       // IMSI and IMEISV come through TelephonyIdentifiers, so they are empty strings without the
       // phone-state permission.
       deviceInfoBuffer.append("\n")
                .append("IMSI").append("=").append(TelephonyIdentifiers.getImsi(context, telephonyManager))
                .append("\n")
                .append("IMEISV").append("=").append(TelephonyIdentifiers.getSoftwareVersion(context, telephonyManager))
                .append("\n")
                .append("NetworkCountryIso").append("=").append(telephonyManager.getNetworkCountryIso())
                .append("\n")
                .append("NetworkOperator").append("=").append(telephonyManager.getNetworkOperator())
                .append("\n")
                .append("NetworkOperatorName").append("=").append(telephonyManager.getNetworkOperatorName());
        // With an empty SIM country ISO, one entry of simOperators is picked at random.
        // Math.random()*3 truncated to an int gives 0, 1 or 2, and that entry fills all three SIM
        // lines.
        if(TextUtils.isEmpty(telephonyManager.getSimCountryIso())){
            SimOperatorInfo soi = simOperators.get((int) (Math.random() * simOperators.size()));

            deviceInfoBuffer
                .append("\n")
                .append("SimCountryIso").append("=").append(soi.getCountryIso())
                .append("\n")
                .append("SimOperator").append("=").append(soi.getOperatorCode())
                .append("\n")
                .append("SimOperatorName = ").append(soi.getOperatorName());
        }else{
            deviceInfoBuffer
                .append("\n")
                .append("SimCountryIso").append("=").append(telephonyManager.getSimCountryIso())
                .append("\n")
                .append("SimOperator").append("=").append(telephonyManager.getSimOperator())
                .append("\n")
                .append("SimOperatorName = ").append(telephonyManager.getSimOperatorName());
        }
        // ANDROID_ID is read here from Settings.Secure and written unhashed.
        deviceInfoBuffer.append("\n").append("SimSerialNumber")
                .append("=")
                .append(TelephonyIdentifiers.getSimSerial(context, telephonyManager))
                .append("\n")
                .append("ANDROID_ID")
                .append("=")
                .append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return deviceInfoBuffer;
    }

    public static String getCpuInfo() {
        // Turns /proc/cpuinfo into key=value lines. Each line is split at its first colon only, so
        // values that contain colons stay whole; for example "Hardware\t: abc" becomes
        // "Hardware=abc". Lines starting with "model" and lines without a colon are skipped.
        final StringBuilder sb = new StringBuilder();

        String cpuInfo = null;
        InputStream is = null;
        try {
            String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
            ProcessBuilder pb = new ProcessBuilder(args);
            Process pro = pb.start();
            is = pro.getInputStream();
            // The parsed lines come from this FileInputStream, not from the started process; the
            // finally block closes only the process stream.
            final InputStream fileStream = new FileInputStream("/proc/cpuinfo");

            final BufferedReader br = new BufferedReader(new InputStreamReader(fileStream));
            String tempLine = "";
            while ((tempLine = br.readLine()) != null) {
                if (tempLine.startsWith("model")) continue;
                final String[] splitString = tempLine.split(":", 2);
                if (splitString.length < 2 || CommonUtils.isAnyEmpty(new String[]{}))
                    continue;
                sb.append(splitString[0].trim())
                        .append("=").append(CommonUtils.nullToEmpty(splitString[1]).trim())
                        .append("\n");
            }
        } catch (IOException ex) {
            // After an IOException the lines parsed so far are still returned.
            ex.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        cpuInfo = sb.toString();
        return cpuInfo;
    }

    @SuppressLint("HardwareIds")
    public static String getStoredImei(){
        // Returns an IMEI kept in default shared preferences. The branch below generates a
        // 15-digit one through ImeiGenerator and saves it.
        String storedImei = PrefUtils.getPrefString(AppContext.getInstance(), "", null);
        if(CommonUtils.isAnyEmpty(new String[]{})){
            storedImei = BuildInfo.ImeiGenerator.generateImei();
            PrefUtils.setPrefString(AppContext.getInstance(), "", storedImei);
        }
        return storedImei;
    }

    public static String getImei() {
        // Yields "" when READ_PHONE_STATE is not granted and null if any exception is thrown.
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = TelephonyIdentifiers.getImei(AppContext.getInstance(),tm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }


    public static String readWlan0Mac() {
        // Takes the first line printed by cat for the wlan0 sysfs address, trimmed. If that is
        // empty, it reads the eth0 address file, uppercases it and keeps 17 characters, the length
        // of "AA:BB:CC:DD:EE:FF"; for example "aa:bb:cc:dd:ee:ff\n" becomes "AA:BB:CC:DD:EE:FF". A
        // shorter eth0 file throws inside the try, and "" is returned. The wlan0 value is not
        // uppercased.
        String answer = "";
        String line = "";
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            for (; line != null; ) {
                line = input.readLine();
                if (line != null) {
                    answer = line.trim();
                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
           if(answer==null|| "".equals(answer)){
            try
		    {
                String s = readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
                return s;
            } catch (Exception exception)
		    {
                exception.printStackTrace();
            }
        }
        return answer;
    }

    private static String generateRandomMac() {
        // Six random bytes form the address.
        Random rand = new Random();
        byte[] macAddr = new byte[6];
        rand.nextBytes(macAddr);

        // Clearing the lowest bit of the first byte marks the address as unicast; for example 0x37
        // & 0xFE gives 0x36.
        macAddr[0] = (byte) (macAddr[0] & (byte) 254);

        StringBuilder mac = new StringBuilder(18);
        for (byte b : macAddr) {

            if (mac.length() > 0)
                mac.append(":");

            mac.append(String.format("", b));
        }

        return mac.toString();
    }


    private static String getBuildFields() throws IllegalAccessException {
        // Uses reflection to list every declared field of Build, including private ones made
        // accessible, and keeps only those of type String. The argument to f.get is ignored for
        // static fields.
        final Field[] fields = Build.class.getDeclaredFields();
        final StringBuilder sb = new StringBuilder();
        for (final Field f : fields) {
            f.setAccessible(true);
            if (f.getType().getName().equals("java.lang.String")) {
                sb.append(f.getName()).append("=").append(String.valueOf(f.get(Build.class))).append("\n");
            }
        }
        return sb.toString();
    }


    public String runCommandAndFind(final String command, final String toFind) {
        // Returns the first output line that contains toFind. It returns null when the output ends
        // without a match and "" when starting the command or reading its output throws. Lines
        // that do not match are logged.
        String line = "", result = "";
        try {
            Process process = Runtime.getRuntime().exec(command);
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            while ((line = input.readLine()) != null) {
                if (line.contains(toFind)) {
                    break;
                } else {
                    Log.i("test", "line: " + line);
                    continue;
                }
            }
            // null when no line contains the searched text
            result = line;
            Log.i("test", "result: " + result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    public String getMacFromIfconfig() {
        // Example: the line "eth0 ... HWaddr 00:11:22:33:44:55 " is cut after "HWaddr", with the
        // last character dropped, giving " 00:11:22:33:44:55". Spaces are removed and the
        // colon-separated parts are joined into "001122334455". When no line matches, a resource
        // error string is returned instead.
        String mac = runCommandAndFind("busybox ifconfig", "HWaddr");
        if (mac == null) {
            mac = context.getResources().getString(R.string.string_exception_util_phoneinfo_macaddresserror);
        } else {
            String subStr = null;
            if (mac.length() > 0) {
                if (mac.contains("HWaddr")) {
                    String temp[] = null;
                    subStr = mac.substring(
                            mac.indexOf("HWaddr") + 6, mac.length() - 1);
                    Log.i("test", "Mac:" + subStr + " Mac.length: "
                            + subStr.length());
                    if (subStr.length() > 1) {
                        subStr = subStr.replaceAll(" ", "");
                        mac = "";
                        temp = subStr.split(":");
                        for (int i = 0; i < temp.length; i++) {
                            mac += temp[i];
                        }
                    }
                    Log.i("test", mac + " result.length: " + mac.length());
                }
            }

        }
        return mac;
    }

    /**
     * Computes and returns a unique hash code for this device
     *
     * @return String hash of device parameters
     */
    public String computeDeviceHash() {
        // Thirteen digits, each the length of a Build string modulo 10; for example a 12-character
        // BRAND adds "2". They are hashed together with the stored IMEI and the ifconfig MAC.
        String m_szDevIDShort = "";
        m_szDevIDShort += Build.BOARD.length() % 10;
        m_szDevIDShort += Build.BRAND.length() % 10;
        m_szDevIDShort += Build.CPU_ABI.length() % 10;
        m_szDevIDShort += Build.DEVICE.length() % 10;
        m_szDevIDShort += Build.DISPLAY.length() % 10;
        m_szDevIDShort += Build.HOST.length() % 10;
        m_szDevIDShort += Build.ID.length() % 10;
        m_szDevIDShort += Build.MANUFACTURER.length() % 10;
        m_szDevIDShort += Build.MODEL.length() % 10;
        m_szDevIDShort += Build.PRODUCT.length() % 10;
        m_szDevIDShort += Build.TAGS.length() % 10;
        m_szDevIDShort += Build.TYPE.length() % 10;
        m_szDevIDShort += Build.USER.length() % 10;

        String infoToBeDigested = getStoredImei() + m_szDevIDShort + getMacFromIfconfig();
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] bs = infoToBeDigested.getBytes();
        // The byte count passed is the string's character count, which equals the byte count for
        // ASCII input.
        digest.update(bs, 0, infoToBeDigested.length());
        bs = digest.digest();

        String result = new String();
        for (int i = 0; i < bs.length; i++) {
            // Masking with 255 reads the byte as unsigned, and values up to 15 get a leading zero,
            // so each byte gives two hex digits: -1 becomes "ff" and 10 becomes "0a". The 16 MD5
            // bytes give 32 uppercase characters.
            int v = bs[i] & 255;
            if (v <= 15) {
                result = result + "0";
            }
            result = result + Integer.toHexString(v);
        }

        result = result.toUpperCase();
        return result;
    }

    /**
     * Holds one fallback SIM entry. The operator code is a long, so it is appended as plain digits
     * in the SimOperator line.
     */
    static class SimOperatorInfo implements Serializable {
        private String operatorName;
        private String countryIso;

        private long operatorCode;

        public SimOperatorInfo(long operatorCode, String operatorName, String countryIso) {
            this.setOperatorCode(operatorCode);
            this.setCountryIso(countryIso);
            this.setOperatorName(operatorName);
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public void setOperatorCode(long operatorCode) {
            this.operatorCode = operatorCode;
        }

        public String getCountryIso() {
            return countryIso;
        }

        public void setCountryIso(String countryIso) {
            this.countryIso = countryIso;
        }

        public long getOperatorCode() {
            return operatorCode;
        }

    }

    /**
     * Helper class that access sensitive data.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static class TelephonyIdentifiers {
        static String getImsi(Context context, TelephonyManager telephonyManager) {
            // Like every getter in this class, this returns "" instead of calling TelephonyManager
            // when READ_PHONE_STATE is not granted.
            return hasPhoneStatePermission(context) ? telephonyManager.getSubscriberId() : "";
        }

        private static boolean hasPhoneStatePermission(Context context) {
            return android.support.v4.app.ActivityCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        }

        static String getSoftwareVersion(Context context, TelephonyManager telephonyManager) {
            return hasPhoneStatePermission(context) ? telephonyManager.getDeviceSoftwareVersion() : "";
        }

        static String getSimSerial(Context context, TelephonyManager telephonyManager) {
            return hasPhoneStatePermission(context) ? telephonyManager.getSimSerialNumber() : "";
        }

        static String getImei(Context context, TelephonyManager telephonyManager) {
            return hasPhoneStatePermission(context) ? telephonyManager.getDeviceId() : "";
        }
    }

    /**
     * This class is responsible of extracting information about the build
     * and other android stuff.
     *
     */
    public static class BuildInfo {
        public static String getBuildInfo() {
            // Reads eight system properties and writes "key=value" lines only for those that come
            // back non-empty; a failed read gives null, which is also skipped.
            StringBuilder sb = new StringBuilder();

            appendProperty(sb, "ro.board.platform");
            appendProperty(sb, "ro.product.device");
            appendProperty(sb, "ro.product.model");
            appendProperty(sb, "ro.product.name");
            appendProperty(sb, "ro.product.brand");
            appendProperty(sb, "ro.build.id");
            appendProperty(sb, "ro.build.type");
            appendProperty(sb, "ro.serialno");

            return sb.toString();
        }

        static void appendProperty(StringBuilder sb, String property) {
            String value = SystemPropertyReader.getProperty(property);

            if (!TextUtils.isEmpty(value)) {
                sb.append(property).append("=").append(value).append("\n");
            }
        }


        /**
         * Builds a 15-digit number: two random 7-digit blocks followed by a Luhn check digit.
         */
        static class ImeiGenerator {
            public static String generateImei() {
                String result = "";

                // nextInt(9000000)+1000000 lies between 1000000 and 9999999, so each block always
                // has 7 digits and the prefix has 14.
                result += new Random().nextInt(9000000) + 1000000;
                result += new Random().nextInt(9000000) + 1000000;

                char[] r = result.toCharArray();

                int a = 0, b = 0, c;
                // Digits at even indices are added as they are. Digits at odd indices are doubled
                // and their digits summed; for example 7 gives 14, then 1+4=5.
                for (int i = 0; i < r.length; i++) {
                    int current = Integer.parseInt("" + r[i]);
                    if (i % 2 == 0) {
                        a += current;
                    } else {
                        c = 2 * current;
                        b += (c / 10) + (c % 10);
                    }
                }

                // A total modulo 10 of 3 gives check digit 7, and a total of 0 gives 0.
                int checksum = (a + b) % 10;
                int modulo = 0;
                if (checksum != 0) {
                    modulo = 10 - checksum;
                }

                result = result + modulo;

                return result;
            }
        }

        private static class SystemPropertyReader {
            /**
             * Calls android.os.SystemProperties.get(String) through reflection, returning null if
             * any step throws.
             */
            static String getProperty(String key) {
                String result = null;

                try {
                    Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                    Method getMethod = systemPropertiesClass.getMethod("get", String.class);

                    Object aValue = getMethod.invoke(null, key);

                    result = (String) aValue;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }
        }
    }
}
