/*
 * Wraps a random UUID and writes its two 64-bit halves as zero-padded lowercase hex. %016x keeps
 * leading zeros and prints negative halves as unsigned, so the result is always 32 digits with no
 * hyphens.
 */
package com.syrotro.ecp.service.internal.tool;

import java.util.UUID;

/**
 * 随机UUID，toString为32位十六进制数字（不含连字符）.
 */
public final class EcpUUID {
	private final UUID uuid;

	private EcpUUID(UUID uuid) {
		this.uuid = uuid;
	}

	public static EcpUUID randomUUID() {
		return new EcpUUID(UUID.randomUUID());
	}

	@Override
	public String toString() {
		return String.format("%016x%016x", uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
	}
}
