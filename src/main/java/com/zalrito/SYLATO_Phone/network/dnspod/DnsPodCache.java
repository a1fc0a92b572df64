/*
 * Turns resolver replies of the form "ip;ip,ttl" into CacheData, keeps them per host in an
 * in-memory LRU cache, and records per-host failure times so lookups can back off. DnsResolver
 * parses a reply with parseCacheData, stores it with putCache and reads it back with getCache. It
 * also calls markFailure and needsRefresh around failed queries. Both maps are static, so all
 * callers share one cache and one failure table for the life of the process.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class DnsPodCache {
	/**
	 * Maps each host to the elapsedRealtime of its last failed lookup; an entry is overwritten on
	 * each new failure and is not removed here.
	 */
	private static final Map<String,Long> failTimes = new ConcurrentHashMap<>();
	/**
	 * LruCache's default sizeOf counts each entry as 1, so 500*1024 caps the number of hosts,
	 * evicting the least recently used beyond it.
	 */
	private static final LruCache<String, CacheData> cacheMap = new LruCache<>(500*1024);
	@Nullable
	public static CacheData parseCacheData(String dnsPodResult) {
		if (TextUtils.isEmpty(dnsPodResult)) {
			return null;
		}
		try {
			String ipString = null;
			// Kept when the reply carries no TTL or a non-numeric one.
			int maxTtl = 600;// 单位 s
			String[] spitString = dnsPodResult.split(",");
			if (spitString.length == 1) {
				ipString = spitString[0];
				String[] splits = ipString.split(";");
				if (splits == null) {
					return null;
				}
				ArrayList<String> ipList = new ArrayList<>();
				for (String ip: splits) {
					// Entries that fail the dotted-digit check are dropped; if none remain the
					// reply yields null.
					if (isIpAddress(ip)) {
						ipList.add(ip);
					}
				}

				if (ipList.isEmpty()) {
					return null;
				}

				String[] ips = new String[ipList.size()];
				ipList.toArray(ips);
				return new CacheData(System.currentTimeMillis(), ips, maxTtl);
			} else if (spitString.length > 1) {
				ipString = spitString[0];
				try {
					maxTtl = Integer.parseInt(spitString[1].trim());
				} catch (NumberFormatException ignored) {}
				String[] splits = ipString.split(";");
				if (splits == null) {
					return null;
				}
				ArrayList<String> ipList = new ArrayList<>();
				for (String ip: splits) {
					if (isIpAddress(ip)) {
						ipList.add(ip);
					}
				}

				if (ipList.isEmpty()) {
					return null;
				}

				String[] ips = new String[ipList.size()];
				ipList.toArray(ips);
				return new CacheData(System.currentTimeMillis(), ips, maxTtl);
			}
		}catch (Exception e) {}
		return null;
	}


	public static boolean needsRefresh(@NonNull String host) {
		Long date = failTimes.get(host);
		if(date == null) {
			return true;
		}
		// True once more than 600000 ms (10 minutes) of elapsedRealtime have passed since the last
		// markFailure; the monotonic clock ignores wall-clock changes.
		return (SystemClock.elapsedRealtime() - date) > (10*60*1000);
	}

	private static boolean isIpAddress(String address) {
		boolean isAddress = false;
		try {
			isAddress = Pattern.matches("^[0-9]+(\\.[0-9]+)+$",address);
		}catch (Exception e){
			e.printStackTrace();
		}
		return isAddress;
	}

	public static void markFailure(@NonNull String host) {
		failTimes.put(host, SystemClock.elapsedRealtime());
	}

	public static CacheData getCache(@NonNull String host) {
		return cacheMap.get(host);
	}

	public static void putCache(@NonNull String host, @NonNull CacheData cacheData) {
		cacheMap.put(host, cacheData);
	}

	@NonNull
	public static Map<String, CacheData> getAllCaches() {
		// Returns a copy ordered from least to most recently used, so callers can iterate without
		// touching the live cache.
		return cacheMap.snapshot();
	}

	public final static class CacheData {
		/**
		 * Wall-clock ms when the reply was parsed; expiry compares it against
		 * System.currentTimeMillis.
		 */
		final long birthTime;
		final String[] ips;
		final long ttlSeconds;

		CacheData(long birthTime, @NonNull String[] ips, long ttlSeconds) {
			this.birthTime = birthTime;
			this.ips = ips;
			this.ttlSeconds = ttlSeconds;
		}

		@NonNull
		public Pair<Boolean,String> describeExpiry() {
			long currentTime = System.currentTimeMillis();
			// Expired only when strictly more than the TTL has elapsed: with 600 s the entry still
			// counts as live at exactly 600000 ms.
			boolean expired = currentTime - birthTime > ttlSeconds * 1000;
			String desc = new StringBuilder()
					.append("currentTime    = ").append(currentTime).append(" ms;\n")
					.append("cacheBirthTime = ").append(birthTime).append(" ms;\n")
					.append("ttlTime        = ").append(ttlSeconds * 1000).append(" ms;\n")
					.append("currentTime - cacheBirthTime > ttlTime is : ").append(expired)
					.toString();
			return new Pair<>(expired, desc);
		}

		@Nullable
		public final String getFirstIp() {
			if (ips.length > 0) {
				return ips[0];
			}
			return null;
		}

		public String getValidIp() {
			long currentTime = System.currentTimeMillis();
			// An expired entry yields null rather than a stale address, which sends DnsResolver to
			// query again.
			if (currentTime - birthTime > ttlSeconds * 1000) {
				return null;
			}
			if (ips.length > 0) {
				return ips[0];
			}
			return null;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < ips.length; i++) {
				builder.append(ips[i]);
				if (i != ips.length - 1) {
					builder.append(";");
				} else {
					builder.append(",");
				}
			}
			return builder.append(ttlSeconds).toString();
		}
	}
}
