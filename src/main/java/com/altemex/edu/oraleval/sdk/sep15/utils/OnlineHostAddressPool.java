/*
 * Keeps a static pool of fallback host:port pairs for the online service, together with a current
 * choice. At class load the pool gets six addresses on port 8085, and CUR starts as the default
 * named host. NEXT moves a random pooled entry into CUR and removes it from the pool, so repeated
 * calls try each remaining address once until NEXT returns false. RANDOM_IP picks without removing
 * and skips hosts that share a prefix with the excluded one. The HTTP helpers choose among three
 * separate addresses.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.util.ArrayList;
import java.util.Random;

public class OnlineHostAddressPool {
    private static final String MAJOR = "primary-host.example";

    /**
     * The system property oraleval.ip, when set, replaces each fixed address below (surefire's
     * argLine sets 127.0.0.1, so no run or test can reach them).
     */
    private static String ip(String fixed) {
        return System.getProperty("oraleval.ip", fixed);
    }

    private static final String BJ_ONE = ip("203.0.113.2");
    private static final String SH_ONE = ip("203.0.113.9");
    private static final String GZ_ONE = ip("203.0.113.4");

    private static final String BJ = ip("203.0.113.1");
    private static final String GZ = ip("203.0.113.3");
    private static final String SH = ip("203.0.113.8");
    private static final int PORT = 8085;
    public static final int PORT2 = 80;
    private static final String HTTP_BJ = ip("203.0.113.5");
    private static final String HTTP_SH = ip("203.0.113.7");
    private static final String HTTP_GZ = ip("203.0.113.6");


    private static final String[] HTTP_IPS = new String[]{HTTP_BJ, HTTP_GZ, HTTP_SH};
    /**
     * Must stay declared above the static block that calls ResetPool, because static initializers
     * run in textual order.
     */
    private static ArrayList<HostAndPort> HOSTS = new ArrayList<HostAndPort>(6);
    private static HostAndPort CUR;
    static {
        OnlineHostAddressPool.ResetPool();
    }
    /**
     * Assigned in a later static block; that works because ResetPool does not use it.
     */
    private static Random RND;
    private static void ResetPool(){
        HOSTS.add(new HostAndPort(SH, PORT));
        HOSTS.add(new HostAndPort(SH_ONE, PORT));
        HOSTS.add(new HostAndPort(BJ, PORT));
        HOSTS.add(new HostAndPort(BJ_ONE, PORT));
        HOSTS.add(new HostAndPort(GZ, PORT));
        HOSTS.add(new HostAndPort(GZ_ONE, PORT));
        CUR = OnlineHostAddressPool.DEFAULT();
    }
    static {
        RND = new Random();
    }
    public static HostAndPort DEFAULT() {
        return new HostAndPort(MAJOR, PORT);
    }

    public static String RANDOM_HTTP_IP(){
        return HTTP_IPS[RND.nextInt(HTTP_IPS.length)];
    }

    /**
     * next_ip must be 0, 1 or 2, selecting in the order the HTTP_IPS array lists them; any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    public static String RANDOM_HTTP_IP(int next_ip){
        return HTTP_IPS[next_ip];
    }
    public static HostAndPort RANDOM_IP(String exclude) {
        // With an empty pool this returns the default host, so the loop below never runs on an
        // empty list.
        if(HOSTS.isEmpty())
            return OnlineHostAddressPool.DEFAULT();
        do{
            int idx = RND.nextInt(HOSTS.size());
            if(exclude != null) {
                LogBuffer.ONE.d("BackupAddress", "try " + HOSTS.get(idx).host + " with " + exclude);
                // Hosts count as matching when their first four characters are equal after
                // trimming, so one excluded host rules out every pooled host with that prefix.
                // Both strings need at least four characters, and the loop keeps drawing until a
                // non-matching entry comes up.
                if(HOSTS.get(idx).host.trim().substring(0,4).equals(exclude.trim().substring(0,4)))
                    continue;
            }
            return HOSTS.get(idx);
        }while(true);
    }

    public static HostAndPort CURRENT() { return CUR; }

    /**
     * Appends the six entries to whatever NEXT has left, without clearing the pool, and puts CUR
     * back to the default.
     */
    public static void RESET(){OnlineHostAddressPool.ResetPool();}

    /**
     * Removing the chosen entry keeps NEXT from returning it again before a RESET; false means the
     * pool is exhausted and CUR keeps its last value.
     */
    public static boolean NEXT(){
         if(HOSTS.size() > 0) {
             int idx = RND.nextInt(HOSTS.size());
             CUR = HOSTS.get(idx);
             HOSTS.remove(idx);
             return true;
         } else {
             return false;
         }
    }

    public static class HostAndPort{
        public String host;
        public int port;
        public HostAndPort(String h, int p) {
            host = h;
            port = p;
        }
        public String toString() {
            return host + ":" + port;
        }
    }

}
