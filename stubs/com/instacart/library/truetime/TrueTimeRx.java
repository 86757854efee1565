// Stand-in for TrueTime's TrueTimeRx (network time library, not served): a real SNTP query
// (RFC 4330) over UDP, retried, its result kept in memory and in the SharedPreferences of the given
// context until the device restarts. now() throws IllegalStateException until a query succeeded.
// The system property "truetime.ntp.host" replaces the host the caller names (runs and tests point
// it at loopback).
package com.instacart.library.truetime;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Date;

import io.reactivex.Single;

public class TrueTimeRx {
    private static final String PREFERENCES = "truetime_cache";
    private static final String KEY_NTP_TIME = "ntp_time";
    private static final String KEY_ELAPSED = "elapsed_realtime";
    private static final int NTP_PORT = 123;
    private static final int TIMEOUT_MS = 10000;
    // Seconds from 1900-01-01 (NTP era 0) to 1970-01-01.
    private static final long NTP_EPOCH_OFFSET = 2208988800L;

    private static SharedPreferences cache;
    private static boolean synced;
    // Network time at the moment SystemClock.elapsedRealtime() read syncedElapsed.
    private static long syncedNtpTime;
    private static long syncedElapsed;

    private int retryCount;

    public static TrueTimeRx build() {
        return new TrueTimeRx();
    }

    public TrueTimeRx withRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public TrueTimeRx withSharedPreferencesCache(Context context) {
        synchronized (TrueTimeRx.class) {
            cache = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }
        return this;
    }

    public Single<Date> initializeRx(String ntpHost) {
        String host = System.getProperty("truetime.ntp.host", ntpHost);
        // TrueTimeRx itself resolves the host to all its addresses, queries each one several
        // times, keeps the reply with the least round-trip delay per address and then the median
        // across addresses; this stub makes a single exchange with one address per attempt.
        return Single.fromCallable(() -> requestTime(host))
                .retry(retryCount)
                .map(result -> {
                    store(result[0], result[1]);
                    return now();
                });
    }

    public static Date now() {
        synchronized (TrueTimeRx.class) {
            // A cached result holds until the device restarts, when elapsedRealtime starts again.
            if (!synced && cache != null && cache.contains(KEY_NTP_TIME)
                    && SystemClock.elapsedRealtime() >= cache.getLong(KEY_ELAPSED, Long.MAX_VALUE)) {
                syncedNtpTime = cache.getLong(KEY_NTP_TIME, 0);
                syncedElapsed = cache.getLong(KEY_ELAPSED, 0);
                synced = true;
            }
            if (!synced) {
                throw new IllegalStateException("TrueTime has not been initialized");
            }
            return new Date(syncedNtpTime + SystemClock.elapsedRealtime() - syncedElapsed);
        }
    }

    private static synchronized void store(long ntpTime, long elapsed) {
        syncedNtpTime = ntpTime;
        syncedElapsed = elapsed;
        synced = true;
        if (cache != null) {
            cache.edit().putLong(KEY_NTP_TIME, ntpTime).putLong(KEY_ELAPSED, elapsed).apply();
        }
    }

    /** One SNTP exchange; returns the network time and the elapsedRealtime it belongs to. */
    private static long[] requestTime(String host) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MS);
            socket.connect(address, NTP_PORT);
            byte[] buffer = new byte[48];
            // Leap indicator 0, version 3, mode 3 (client).
            buffer[0] = 0x1B;
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTime);
            byte[] sentTimestamp = Arrays.copyOfRange(buffer, 40, 48);
            socket.send(new DatagramPacket(buffer, buffer.length));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            int leap = (buffer[0] >> 6) & 0x3;
            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            // Only the leap indicator, mode, stratum, length and echoed origin time are checked
            // here; TrueTime also refuses replies whose root delay or root dispersion is over its
            // configured limits.
            if (response.getLength() < 48 || leap == 3 || (mode != 4 && mode != 5)
                    || stratum < 1 || stratum > 15
                    || !Arrays.equals(sentTimestamp, Arrays.copyOfRange(buffer, 24, 32))) {
                throw new IOException("Unusable SNTP response from " + host);
            }
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            long offset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            return new long[]{responseTime + offset, responseTicks};
        }
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);
        return (seconds - NTP_EPOCH_OFFSET) * 1000 + (fraction * 1000L >>> 32);
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }

    private static void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000 + NTP_EPOCH_OFFSET;
        long fraction = (time % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
