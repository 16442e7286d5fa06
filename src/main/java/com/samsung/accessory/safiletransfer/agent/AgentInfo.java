/*
 * Holds one agent id and turns it into a JSON object with the single key "AgentId".
 */
package com.samsung.accessory.safiletransfer.agent;

import org.json.JSONException;
import org.json.JSONObject;

public final class AgentInfo {
	private String agentId;

	public AgentInfo() {
	}

	public AgentInfo(String agentId) {
		this.agentId = agentId;
	}

	public final JSONObject toJson() throws JSONException {
		JSONObject response = new JSONObject();
		response.put("AgentId", this.agentId);
		return response;
	}
}
