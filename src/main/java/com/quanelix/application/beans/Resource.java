/*
 * Parses a top-level JSON array of named links into Resource objects, each with an id from "_id",
 * a name and a url.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class Resource implements Serializable {
	/**
	 * These start null, but parseResources sets each to an empty string when its key is missing,
	 * so a parsed Resource holds no null here.
	 */
	private String id;
	private String name;
	private String url;

	public static ArrayList<Resource> parseResources(String json) {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		if (json != null) {
			try {
				// A reply that is a JSON object rather than an array throws here and yields an
				// empty list.
				JSONArray arr = new JSONArray(json);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					Resource resource = new Resource();
					String id = (obj.has("_id") ? obj.getString("_id") : "");
					String name = (obj.has("name") ? obj.getString("name") : "");
					String url = (obj.has("url") ? obj.getString("url") : "");
					resource.setId(id);
					resource.setName(name);
					resource.setUrl(url);
					resources.add(resource);
				}
			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		}
		return resources;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
