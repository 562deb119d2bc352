/*
 * Declares a single callback that receives a JSONObject together with an x1 handler.
 */
package com.onesignal.k3.j;

import com.onesignal.x1;

import org.json.JSONObject;

public interface b {
  void a(JSONObject json, x1 handler);
}
