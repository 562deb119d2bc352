/*
 * Declares eight abstract operations over com.onesignal.k3.k.b event objects, lists of
 * com.onesignal.j3.f.a items and sets of strings, with no implementation given.
 */
package com.onesignal.k3.j;

import com.onesignal.x1;

import java.util.List;
import java.util.Set;

public interface a {
  void a(com.onesignal.k3.k.b event);
  
  List<com.onesignal.j3.f.a> b(String name, List<com.onesignal.j3.f.a> items);
  
  List<com.onesignal.k3.k.b> c();
  
  void d(Set<String> values);
  
  void e(com.onesignal.k3.k.b event);
  
  Set<String> f();
  
  void g(com.onesignal.k3.k.b event);
  
  void h(String id, int type, com.onesignal.k3.k.b event, x1 handler);
}
