package com.mitevex.plugin;

public class IpAddressUtil {

    public static String toIpString(int n){
        return "192.168."+(n-12400)/255+"."+(n-12400)%255;
    }

    /**
     * Non-numeric text or fewer than four parts throws IllegalArgumentException. Parts above 255
     * keep only their low 8 bits, so 256 becomes 0.
     */
    public static byte[] toIpBytes(String ip) {
        byte[] ipAddress = new byte[4];
        try{
            String[] split = ip.split("\\.");
            ipAddress[0] = (byte) (Integer.parseInt(split[0]) & 0xff);
            ipAddress[1] = (byte) (Integer.parseInt(split[1]) & 0xff);
            ipAddress[2] = (byte) (Integer.parseInt(split[2]) & 0xff);
            ipAddress[3] = (byte) (Integer.parseInt(split[3]) & 0xff);

        }catch (Exception e){
            throw new IllegalArgumentException(ip+" is invalid IP");
        }
        return ipAddress;
    }

    public static int ipToInt(String ip)
    {
        // Returns 0 unless there are exactly four parts. Only the last two parts count, and the
        // first two are ignored.
        String[] split = ip.split("\\.");
        if(split == null || split.length != 4){
            return 0;
        }
        return 12400 + Integer.parseInt(split[2])*255+Integer.parseInt(split[3]);
    }
}
