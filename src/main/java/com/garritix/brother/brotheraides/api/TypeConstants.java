/*
 * Two shared string type values: "1" and "2".
 */
package com.garritix.brother.brotheraides.api;

public interface TypeConstants {
  String typeOne = "1";
  String typeTwo = "2";

}
