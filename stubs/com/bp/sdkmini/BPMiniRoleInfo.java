/*
 * Setters store values unchecked, for BPMiniPlatformEntry to log.
 */
package com.bp.sdkmini;

/**
 * Stand-in for the platform SDK's role information, read by BPMiniPlatformEntry.
 */
public class BPMiniRoleInfo {
	String roleId;
	String roleName;
	int roleLevel;
	int serverId;
	String serverName;

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
