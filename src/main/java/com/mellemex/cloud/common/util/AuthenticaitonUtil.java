/*
 * Authenticates a device ID and app token against a front server and keeps the servers it grants
 * in one static list; authenticate must succeed before getAllocatedServer returns anything.
 */
package com.mellemex.cloud.common.util;

import com.mellemex.cloud.common.entity.Response;
import com.mellemex.cloud.common.entity.Server;

import java.util.ArrayList;
import java.util.List;

/**
 * 鉴权工具类
 *
 */
public class AuthenticaitonUtil {
	/**
	 * 所有鉴权通过的服务器
	 */
	private static List<Server> servers = new ArrayList<Server>();
	
	/**
	 * 鉴权
	 * @param deviceId 机器的唯一ID
	 * @param appToken APP的唯一Token
	 * @throws Exception
	 */
	public static void authenticate(String deviceId, String appToken) throws Exception {
		// Cleared first, so any failure below leaves the list empty rather than holding servers
		// from an earlier call.
		servers.clear();
		Response response = QueryUtil.GetDecoderIP(deviceId, appToken);
		
		if (null == response) {
			throw new Exception("连接前置服务器失败");
		}
		
		// Only status 0 falls through; 1 reports missing permission and every other value a read
		// failure.
		switch (response.getStatus()) {
		case 0:
			break;
		case 1:
			throw new Exception("设备没有权限");
		case 2:
			throw new Exception("读取失败");
		case 3:
			throw new Exception("读取失败");
		case 4:
			throw new Exception("读取失败");
		case 5:
			throw new Exception("读取失败");
		case 6:
			throw new Exception("读取失败");
		default:
			throw new Exception("读取失败");
		}
		
		servers.addAll(response.getServers());
	}
	
	/**
	 * Returns the static list itself, so a later authenticate call clears and refills the same
	 * object the caller holds.
	 */
	public static List<Server> getAllocatedServer() {
		return servers;
	}

}
